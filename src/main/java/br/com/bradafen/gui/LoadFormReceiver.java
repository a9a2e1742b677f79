/*
 * Broadcast receiver held by the main menu activity. On each broadcast it reloads locales for the
 * company id in the intent, then launches LoadFormActivity_ for a result, passing the form id,
 * check-in value and form parameters from the same intent's extras. Any exception is printed and
 * swallowed.
 */
package br.com.bradafen.gui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Classe para carregar o formulário através de um broadcast intent
 */
public final class LoadFormReceiver extends BroadcastReceiver {

    public final MainMenuActivity activity;

    public LoadFormReceiver(final NewMenuPrincipalActivity_ activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            String appCompanyId = intent.getStringExtra("appCompanyId");
            activity.loadLocales(0, appCompanyId);

            String checkin = intent.getStringExtra("checkin");
            String formId = intent.getStringExtra("formId");
            String parameters = intent.getStringExtra("formParameters");

            LoadFormActivity_.IntentBuilder_ form = new LoadFormActivity_.IntentBuilder_(activity);
            form.formId(formId).companyInfo(MainMenuActivity.companyInfo).checkin(checkin).formParameters(parameters);
            // 576 is the request code this launch's result comes back with.
            form.startForResult(576);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
