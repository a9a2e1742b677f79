/*
 * Realm record shared by offline forms and answers awaiting upload, told apart by the pendente
 * flag; each query reads only one of the two kinds.
 */
package br.com.bradafen.forms.services;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

// A form kept for offline use, or (pendente) answers waiting for the next sync
public class FormDinamicoEmbarcadoRealm extends RealmObject {

    /**
     * The id is the primary key, so copyToRealmOrUpdate with an existing id overwrites that
     * record.
     */
    @PrimaryKey
    public String id;
    public String json;
    public boolean pendente;

    /**
     * Realm needs the no-argument constructor to create managed instances.
     */
    public FormDinamicoEmbarcadoRealm() {
    }

    public FormDinamicoEmbarcadoRealm(String id, String json, boolean pendente) {
        this.id = id;
        this.json = json;
        this.pendente = pendente;
    }

    public String getForm(Realm realm, String formId) {
        FormDinamicoEmbarcadoRealm form = realm.where(FormDinamicoEmbarcadoRealm.class).equalTo("id", formId).equalTo("pendente", false).findFirst();
        // Returns null when no non-pending record has that id.
        return form == null ? null : form.json;
    }

    public RealmResults<FormDinamicoEmbarcadoRealm> getPendentes(Realm realm) {
        return realm.where(FormDinamicoEmbarcadoRealm.class).equalTo("pendente", true).findAll();
    }
}
