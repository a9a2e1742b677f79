/*
 * Collects an e-mail, checks it locally and asks the server for a password recovery through an
 * ActivityInjector with this activity as handler. The send button stays disabled while waiting.
 * Any success opens the confirmation screen and closes this one; an error or a missing connection
 * re-enables the button and shows a dialog.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import services.ActivityInjector;
import views.HeaderView;

/**
 * Forgot password: sends the e-mail to the server, which mails the recovery; then the confirmation opens.
 */
public final class EsqueciSenhaActivity_ extends BaseActivity implements ConnectionHandler {

    public ActivityInjector activityInjector;
    public HeaderView header;
    public EditTextPlus emailField;
    public ButtonPlus sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        // The injector is created before super.onCreate along with the inherited fields, but its
        // handler is set only when sending.
        activityInjector = new ActivityInjector(this, null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_esqueci_senha);
        header = findViewById(R.id.header);
        emailField = findViewById(R.id.et_email);
        sendButton = findViewById(R.id.bt_enviar);
        header.leftImage.setOnClickListener(view -> finish());
        sendButton.setOnClickListener(view -> send());
        baseInit();
        // The title is set after baseInit, which only colours the status bar.
        header.titleText.setText(R.string.title_esqueci_senha);
    }

    public void send() {
        String email = emailField.getText().toString().trim();
        // An empty address gets the enter-e-mail message and a malformed one the invalid-e-mail
        // message; either way nothing is sent and the field takes focus.
        if (email.isEmpty() || !util.isEmailValid(email)) {
            emailField.setError(getString(email.isEmpty() ? R.string.msg_informe_email : R.string.msg_erro_email_invalido));
            emailField.requestFocus();
            return;
        }
        showLoading(true);
        // The handler is set before the call so that the reply reaches these callbacks.
        activityInjector.setHandler(this);
        activityInjector.recoverPassword(email);
    }

    @Override
    public void showLoading(boolean show) {
        sendButton.setEnabled(!show);
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        showLoading(false);
        // The result is not inspected: any successful reply leads to the confirmation.
        startActivity(new Intent(this, EsqueciSenhaConfirmacaoActivity_.class));
        finish();
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        showLoading(false);
        // Falls back to the generic message unless an ErrorMessageDTO carries non-null text.
        String message = result instanceof ErrorMessageDTO && ((ErrorMessageDTO) result).getErrorMessage() != null
                ? ((ErrorMessageDTO) result).getErrorMessage() : getString(R.string.msg_erro_generico);
        Utils.errorMessage(this, "", getString(R.string.msg_erro), message, getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onNoConnection() {
        showLoading(false);
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao),
                getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onDialogCanceled() {
    }
}
