/*
 * Reads the alarms of one user in one company and saves a single alarm in its own transaction.
 */
package br.com.bradafen.forms.services;

import java.util.List;

import br.com.bradafen.model.Alarm;
import io.realm.Realm;

/**
 * The stored reminder alarms.
 */
public class ItemAlarmeRealm {

    public static List<Alarm> listAll(Realm realm, String userId, String companyId) {
        return realm.where(Alarm.class).equalTo("userId", userId).equalTo("companyId", companyId).findAll();
    }

    public void newOrUpdate(Realm realm, Alarm alarm) {
        realm.beginTransaction();
        // Inserts or replaces by primary key; the caller must not already be inside a transaction,
        // since beginTransaction cannot be nested.
        realm.copyToRealmOrUpdate(alarm);
        realm.commitTransaction();
    }
}
