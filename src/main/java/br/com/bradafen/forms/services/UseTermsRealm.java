/*
 * Stores and looks up terms of use by appCompanyId. Saving first deletes every stored record with
 * the same appCompanyId, then copies the new one, all in one transaction, so a later lookup by
 * that id finds the newest.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.model.TermsOfUseDTO;
import io.realm.Realm;

/**
 * The stored terms of use, one per locale.
 */
public class UseTermsRealm {

    public void newOrUpdate(Realm realm, TermsOfUseDTO terms) {
        realm.beginTransaction();
        realm.where(TermsOfUseDTO.class).equalTo("appCompanyId", terms.appCompanyId).findAll().deleteAllFromRealm();
        realm.copyToRealmOrUpdate(terms);
        realm.commitTransaction();
    }

    public TermsOfUseDTO getByAppCompanyId(Realm realm, String appCompanyId) {
        return realm.where(TermsOfUseDTO.class).equalTo("appCompanyId", appCompanyId).findFirst();
    }
}
