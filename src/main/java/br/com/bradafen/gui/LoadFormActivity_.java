/*
 * Fetches a dynamic form's JSON by id while a loading view shows, then hands it to the form screen
 * and closes itself. onCreate reads the formId extra and asks ActivityInjector to load it, with
 * this activity as the handler. A success passes the result string to open. A response code of 0
 * or no connection falls back to the copy stored locally. Other errors show a message and finish.
 * The nested builder records the caller as the form's result receiver when it implements
 * FormRetornoInterface.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.FormDinamicoActivity;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import services.ActivityInjector;
import views.LoadingView;

// Loads form formId (offline: the copy kept by the sync) and opens it in FormDinamicoActivity, which answers the caller
public final class LoadFormActivity_ extends AppCompatActivity implements ConnectionHandler {

    public String formId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Kept in a field because onNoConnection needs it again for the offline lookup.
        formId = getIntent().getStringExtra("formId");
        super.onCreate(savedInstanceState);
        setContentView(new LoadingView(this, null));
        ActivityInjector webService = new ActivityInjector(this, null);
        webService.setHandler(this);
        webService.loadForm(formId);
    }

    public void open(String json) {
        // Copying the incoming intent carries its extras (companyInfo, checkin, formParameters) on
        // with the JSON. FLAG_ACTIVITY_FORWARD_RESULT sends the form's result to whoever started
        // this activity, which finishes right away.
        startActivity(new Intent(getIntent()).setClass(this, FormDinamicoActivity.class).putExtra("form", json)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        // Assumes the success result is the form JSON as a String; any other type throws
        // ClassCastException.
        open((String) result);
    }

    public void fail(String message) {
        Utils.errorMessage(this, "", "Erro", message, "OK", "", false);
        finish();
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        // A response code of 0 is handled like no connection, so the stored copy is tried.
        // Otherwise the server's message is shown, or for example "Erro 500" when the result is
        // not an ErrorMessageDTO.
        if (responseCode == 0) onNoConnection();
        else fail(result instanceof ErrorMessageDTO ? ((ErrorMessageDTO) result).getErrorMessage() : "Erro " + responseCode);
    }

    @Override
    public void onNoConnection() {
        // Looks the form up in Realm; null means no stored copy was found, so the user gets the
        // no-connection message instead.
        String json = new FormDinamicoEmbarcadoRealm().getForm(FrameworkApp.getRealm(this), formId);
        if (json != null) open(json);
        else fail("Aparelho sem conexão com a internet");
    }

    @Override
    public void onDialogCanceled() {
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, LoadFormActivity_.class);
            // This is a static field, so the latest builder created from a FormRetornoInterface
            // context sets the receiver; any other context leaves the previous receiver in place.
            if (context instanceof FormRetornoInterface) FormDinamicoActivity.formRetorno = (FormRetornoInterface) context;
        }

        public IntentBuilder_ formId(String formId) {
            return super.extra("formId", formId);
        }

        public IntentBuilder_ companyInfo(CompanyInfo companyInfo) {
            return super.extra("companyInfo", companyInfo);
        }

        public IntentBuilder_ checkin(String checkin) {
            return super.extra("checkin", checkin);
        }

        public IntentBuilder_ formParameters(String formParameters) {
            return super.extra("formParameters", formParameters);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // A non-activity context has no caller to receive a result, so the request code is
                // dropped and NEW_TASK is added, which Android requires when starting an activity
                // from outside one.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
