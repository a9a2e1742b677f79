/*
 * Builds the form screen in code from the JSON in the "form" extra. The screen has a header, a
 * scrolling column with one FormView per field, and up to four buttons whose visibility follows
 * the form's texts and actions. The primary button validates every field, packs the values with
 * formId, checkin and formParameters into answers, disables itself, and sends them through
 * ActivityInjector with this activity as handler. Replies arrive at the ConnectionHandler methods:
 * success notifies the static formRetorno, while an error re-enables the button and reports it or,
 * without a connection, stores the answers in Realm. Pickers started by fields return through
 * onActivityResult to the field held in pickingField.
 */
package br.com.bradafen.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import io.realm.Realm;
import services.ActivityInjector;
import views.HeaderView;

// The form of extra "form" (JSON); offline, a form kept for offline use saves its answers for the sync
public class FormDinamicoActivity extends AppCompatActivity implements ConnectionHandler {

    /**
     * Static, so it is shared by every instance and outlives the activity; while it is null,
     * nobody is notified on success.
     */
    public static FormRetornoInterface formRetorno;
    public FormDinamicoDTO form;
    public final List<FormView> fields = new ArrayList<>();
    public Button primary, secondary, extra, alternate;
    /**
     * The field waiting for a picker result; a new pick replaces it, so only one pick is tracked
     * at a time.
     */
    public FormView pickingField;
    /**
     * Built by onPrimaryActionClick and read by onNoConnection, so it is set before any send can
     * fail.
     */
    public JsonObject answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        form = new Gson().fromJson(intent.getStringExtra("form"), FormDinamicoDTO.class);
        LinearLayout root = new LinearLayout(this), container = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);
        HeaderView header = new HeaderView(this, null);
        header.titleText.setText(form.title);
        header.subtitleText.setText(form.description);
        header.leftImage.setOnClickListener(new FormActivityClickListener(this, 1));
        header.setBackgroundColor("#A10006");
        ScrollView scroll = new ScrollView(this);
        scroll.addView(container);
        root.addView(header);
        // Height 0 with weight 1 gives the scroll view all the space left between the header and
        // the buttons.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        for (FormDinamicoDTO.Campo campo : form.fields) {
            // Fields are enabled only when the form is not read-only; companyInfo is read from the
            // same intent.
            fields.add(FormView.create(this, (CompanyInfo) intent.getSerializableExtra("companyInfo"), campo, !form.readOnly));
            container.addView(fields.get(fields.size() - 1));
        }
        // Buttons are added to root after the scroll view in this order, so they stack below it; a
        // null text hides the button.
        extra = button(root, form.extraAction == null ? null : form.extraAction.name, new DinamicoActivityClickListener(this, 0));
        alternate = button(root, form.alternateAction == null ? null : form.alternateAction.name, new DinamicoActivityClickListener(this, 1));
        secondary = button(root, form.secondaryText, new FormActivityClickListener(this, 1));
        // A read-only form passes null, which hides its primary button.
        primary = button(root, form.readOnly ? null : form.primaryText, new FormActivityClickListener(this, 0));
        setContentView(root);
    }

    public Button button(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
        root.addView(button);
        return button;
    }

    public static void onPrimaryActionClick(FormDinamicoActivity activity, View view) {
        JsonObject values = new JsonObject();
        boolean valid = true;
        // The &= operator always evaluates its right side, so every field is validated and shows
        // its own error, not just the fields up to the first failure.
        for (FormView field : activity.fields) {
            valid &= field.validate();
            // Values are keyed by field id, so a duplicate id keeps only the last field's value.
            values.addProperty(field.campo.id, field.getValue());
        }
        if (!valid) return;
        activity.answers = new JsonObject();
        activity.answers.addProperty("formId", activity.form.id);
        activity.answers.addProperty("checkin", activity.getIntent().getStringExtra("checkin"));
        activity.answers.addProperty("parameters", activity.getIntent().getStringExtra("formParameters"));
        activity.answers.add("answers", values);
        // Stays disabled until a reply re-enables it or the activity closes, so a second tap
        // cannot send again meanwhile.
        activity.primary.setEnabled(false);
        // A new client is made for each send; the handler set on it receives the reply.
        ActivityInjector webService = new ActivityInjector(activity, null);
        webService.setHandler(activity);
        webService.sendForm(activity.form.id, activity.answers);
    }

    public static void onSecondaryActionClick(FormDinamicoActivity activity, View view) {
        activity.finish();
    }

    public static void onExtraActionClick(FormDinamicoActivity activity, View view) {
        activity.form.extraAction.getListener(activity, null).onClick(view);
    }

    public static void onAlternateActionClick(FormDinamicoActivity activity, View view) {
        activity.form.alternateAction.getListener(activity, null).onClick(view);
    }

    public void pick(FormView field, Intent intent) {
        pickingField = field;
        // 4100 is the request code that onActivityResult checks.
        startActivityForResult(intent, 4100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing data intent leaves the field unchanged.
        if (requestCode == 4100 && resultCode == RESULT_OK && data != null) pickingField.onResult(data);
    }

    public void close(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // The caller gets RESULT_OK both for a sent form and for one stored offline.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        // formRetorno is told with action "primary" before the screen closes.
        if (formRetorno != null) formRetorno.enviarForm(form, "primary", this, false, null);
        close("Formulário enviado");
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        primary.setEnabled(true);
        // Status 0 is handled as no connection. Otherwise the dialog shows an ErrorMessageDTO's
        // text or "Erro" plus the status, e.g. "Erro 500".
        if (responseCode == 0) onNoConnection();
        else Utils.errorMessage(this, "", "Erro", result instanceof ErrorMessageDTO ? ((ErrorMessageDTO) result).getErrorMessage() : "Erro " + responseCode, "OK", "", false);
    }

    @Override
    public void onNoConnection() {
        primary.setEnabled(true);
        // Only forms marked offline are kept for a later sync.
        if (!form.offline) {
            Utils.errorMessage(this, "", "Erro", "Aparelho sem conexão com a internet", "OK", "", false);
            return;
        }
        Realm realm = FrameworkApp.getRealm(this);
        realm.beginTransaction();
        // Each failed send is stored under a fresh random id, so repeated attempts become separate
        // records; the answers are kept as JSON text.
        realm.copyToRealmOrUpdate(new FormDinamicoEmbarcadoRealm(UUID.randomUUID().toString(), answers.toString(), true));
        realm.commitTransaction();
        close("Sem conexão: o formulário será enviado na próxima sincronização");
    }

    @Override
    public void onDialogCanceled() {
    }
}
