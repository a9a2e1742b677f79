/*
 * Caches each user's locales in Realm, one row per locale holding its JSON, its id, the user's id
 * and an owner flag, and turns the JSON back into ListagemLocaisUsuarioResponseDTO objects with
 * Gson when read. Every query goes through of(), so reads, counts and deletes only see the given
 * user's rows. The write methods open and commit their own transaction, so they cannot be called
 * while a Realm transaction is already open.
 */
package br.com.bradafen.model.realmobjects;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

/**
 * A stored locale of a user (its JSON) and the queries on them.
 */
public class LocaisUsuarioRealm extends RealmObject {

    /**
     * Joins id and userId, for example "42|u7", so one locale can be stored once for each user.
     */
    @PrimaryKey
    public String key;
    public String id, userId, json;
    public Boolean owner;

    public void insetOrUpdate(Realm realm, String json, String id, String userId, String name, boolean owner,
                              String logoSecondary, String color, String authType) {
        LocaisUsuarioRealm row = new LocaisUsuarioRealm();
        // The same id and userId always give the same key, so copyToRealmOrUpdate replaces the old
        // row instead of adding a second one.
        row.key = id + "|" + userId;
        row.json = json;
        row.id = id;
        row.userId = userId;
        row.owner = owner;
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(row);
        realm.commitTransaction();
    }

    public ArrayList<ListagemLocaisUsuarioResponseDTO> getListaLocais(Realm realm, String userId) {
        return toDTO(of(realm, userId).findAll());
    }

    public ArrayList<ListagemLocaisUsuarioResponseDTO> getLocalById(Realm realm, String id, String userId) {
        return toDTO(of(realm, userId).equalTo("id", id).findAll());
    }

    public ArrayList<ListagemLocaisUsuarioResponseDTO> getLocalOwner(Realm realm, String userId) {
        return toDTO(of(realm, userId).equalTo("owner", true).findAll());
    }

    /**
     * One array per stored locale, in the order id, logoSecondary, name, appStyle.colorBase,
     * authType, and companyOwner as "true" or "false".
     */
    public List<String[]> getLocaleBasicInformation(Realm realm, String userId) {
        List<String[]> rows = new ArrayList<>();
        for (ListagemLocaisUsuarioResponseDTO locale : getListaLocais(realm, userId)) {
            rows.add(new String[]{locale.id, locale.logoSecondary, locale.name, locale.appStyle.colorBase, locale.authType, String.valueOf(locale.companyOwner)});
        }
        return rows;
    }

    public long getTotalEndPoint(Realm realm, String userId) {
        return of(realm, userId).count();
    }

    public void deleteLocal(Realm realm, String id, String userId) {
        realm.beginTransaction();
        of(realm, userId).equalTo("id", id).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    public void deleteAllLocais(Realm realm, String userId) {
        realm.beginTransaction();
        of(realm, userId).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    private static RealmQuery<LocaisUsuarioRealm> of(Realm realm, String userId) {
        return realm.where(LocaisUsuarioRealm.class).equalTo("userId", userId);
    }

    private static ArrayList<ListagemLocaisUsuarioResponseDTO> toDTO(List<LocaisUsuarioRealm> found) {
        ArrayList<ListagemLocaisUsuarioResponseDTO> locales = new ArrayList<>();
        // Rows come back in the order Realm returns them; no match gives an empty list, never
        // null.
        for (LocaisUsuarioRealm stored : found) locales.add(new Gson().fromJson(stored.json, ListagemLocaisUsuarioResponseDTO.class));
        return locales;
    }
}
