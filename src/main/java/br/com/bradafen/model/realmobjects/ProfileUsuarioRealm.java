/*
 * Caches one profile per user id in Realm as its JSON plus the email, and reads it back as
 * DadosUsuarioResponseDTO through Gson; insetOrUpdate opens and commits its own transaction.
 */
package br.com.bradafen.model.realmobjects;

import com.google.gson.Gson;

import java.util.ArrayList;

import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The stored profile (JSON) of a user.
 */
public class ProfileUsuarioRealm extends RealmObject {

    /**
     * userId is the key, so saving again replaces that user's profile.
     */
    @PrimaryKey
    public String userId;
    public String json, email;

    public void insetOrUpdate(Realm realm, String json, String userId, String email) {
        ProfileUsuarioRealm profile = new ProfileUsuarioRealm();
        profile.userId = userId;
        profile.json = json;
        profile.email = email;
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(profile);
        realm.commitTransaction();
    }

    /**
     * Returns a list with one profile, or an empty list when none is stored for that user.
     */
    public ArrayList<DadosUsuarioResponseDTO> getProfileById(Realm realm, String userId) {
        ArrayList<DadosUsuarioResponseDTO> profiles = new ArrayList<>();
        for (ProfileUsuarioRealm stored : realm.where(ProfileUsuarioRealm.class).equalTo("userId", userId).findAll()) {
            profiles.add(new Gson().fromJson(stored.json, DadosUsuarioResponseDTO.class));
        }
        return profiles;
    }
}
