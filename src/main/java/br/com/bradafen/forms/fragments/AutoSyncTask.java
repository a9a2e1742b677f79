/*
 * Sends every pending answer stored in Realm to the server in one request and, on success,
 * replaces the pending records with the forms the server returns. run dismisses the main screen's
 * sync dialog, puts the parsed JSON of each pending record into an "answers" array beside the
 * company id and hands it to ActivityInjector with this object as handler. onConnectionSuccess
 * deletes all pending records and stores each returned form as non-pending under its id in one
 * transaction, then records the sync time and shows a toast. An error or no connection only shows
 * a failure toast, so the pending records stay for a later run.
 */
package br.com.bradafen.forms.fragments;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import io.realm.Realm;
import services.ActivityInjector;

public class AutoSyncTask implements Runnable, ConnectionHandler {

    public final MainMenuActivity main;
    public final Activity activity;
    public final int kind;

    public AutoSyncTask(MainMenuActivity main, Activity activity, int kind) {
        this.main = main;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (main.syncDialog != null) main.syncDialog.dismiss();
        JsonObject body = new JsonObject();
        JsonArray answers = new JsonArray();
        for (FormDinamicoEmbarcadoRealm pending : new FormDinamicoEmbarcadoRealm().getPendentes(FrameworkApp.getRealm(activity))) {
            // Each stored json is parsed back into a tree so it nests in the body as an object
            // rather than as an escaped string.
            answers.add(JsonParser.parseString(pending.json));
        }
        body.addProperty("companyId", MainMenuActivity.companyInfo.getId());
        body.add("answers", answers);
        ActivityInjector webService = new ActivityInjector(activity, null);
        webService.setHandler(this);
        webService.syncForms(body);
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        Realm realm = FrameworkApp.getRealm(activity);
        realm.beginTransaction();
        // Deleting the pending records and storing the returned forms share one transaction, so
        // either both take effect or neither does.
        new FormDinamicoEmbarcadoRealm().getPendentes(realm).deleteAllFromRealm();
        for (JsonElement form : (JsonArray) result) {
            // The result is cast to a JsonArray whose elements each need an "id";
            // copyToRealmOrUpdate overwrites a form already stored under the same id.
            realm.copyToRealmOrUpdate(new FormDinamicoEmbarcadoRealm(form.getAsJsonObject().get("id").getAsString(), form.toString(), false));
        }
        realm.commitTransaction();
        // The time of the sync is kept as text in the dd/MM/yyyy HH:mm pattern.
        EndPointPrefsCripto_.getInstance_(activity, null).setDataHoraUltimaSincFormsOffline(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        Toast.makeText(activity, "Formulários sincronizados", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        Toast.makeText(activity, "Não foi possível sincronizar os formulários", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNoConnection() {
        onConnectionError(0, 0, null);
    }

    @Override
    public void onDialogCanceled() {
    }
}
