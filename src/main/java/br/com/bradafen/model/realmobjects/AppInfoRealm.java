/*
 * Queries Realm for the AppInfoDTO whose id equals the argument, returning the first match, or
 * null when there is none.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.AppInfoDTO;

import io.realm.Realm;

public class AppInfoRealm {

    public AppInfoDTO getAppInfoById(Realm realm, String id) {
        return realm.where(AppInfoDTO.class).equalTo("id", id).findFirst();
    }
}
