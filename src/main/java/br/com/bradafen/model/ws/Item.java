/*
 * A Realm object for one content item of a group, keyed by id, so at most one stored Item exists
 * per id. Besides the display texts it carries its actions with the index of the default one, a
 * favourite flag, a lock flag and a publish level; userId, companyId and tipoObjeto are given
 * through setters.
 */
package br.com.bradafen.model.ws;

import br.com.bradafen.model.realmobjects.ActionRealm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A content item of a group; favourites are stored as Items.
 */
public class Item extends RealmObject {

    @PrimaryKey
    public String id;
    /**
     * Boxed Integer, so it can be null; code that unboxes it must check first.
     */
    public Integer actionDefault;
    public RealmList<ActionRealm> actions;
    public RealmList<Object> details;
    public boolean isFavorite;
    public boolean locked;
    public int publishLevel;
    /**
     * Both start null; a new Item gets them only through setUserId and setCompanyId.
     */
    public String userId;
    public String companyId;
    public String tipoObjeto;
    public String title;
    public String subtitle;
    public String description;
    public String icon;
    public String image;

    public String getId() {
        return id;
    }

    public Integer getActionDefault() {
        return actionDefault;
    }

    public void setActionDefault(Integer actionDefault) {
        this.actionDefault = actionDefault;
    }

    public RealmList<ActionRealm> getActions() {
        return actions;
    }

    public void setActions(RealmList<ActionRealm> actions) {
        this.actions = actions;
    }

    public void setDetails(RealmList<Object> details) {
        this.details = details;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getPublishLevel() {
        return publishLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setTipoObjeto(String tipoObjeto) {
        this.tipoObjeto = tipoObjeto;
    }
}
