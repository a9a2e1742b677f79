/*
 * Drives the login screen's state and the replies to its requests. init sets the back button's
 * visibility, hides the loading bar and refills the login field from the stored encrypted e-mail
 * when remembering is on. Each ConnectionHandler callback first hides the loading bar and
 * re-enables the change-URL link. An authentication reply stores the session and encrypted
 * credentials, then restarts the task at the next screen; a terms-of-use reply opens the terms.
 * Errors show a dialog with the most specific message found. onActivityResult handles the return
 * from the URL screen and the gov.br code.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.SwitchPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import security.CredentialCipher;
import services.ActivityInjector;
import views.LoadingView;

/**
 * The login screen (LoginActivity_ binds it): the sign-in reply saves the session and opens the push question or the
 * main menu.
 */
public class LoginActivity extends BaseActivity implements ConnectionHandler {

    public ActivityInjector activityInjector;
    public ActionDTO actionFromPush;
    public String appCompanyIdPush;
    public boolean hasBack, isFromError, isMensagem, callLoginIntegration, goToMenu, isSessaoFinalizada, termsOpened;
    public EditTextPlus loginField, passwordField, mnemonicoField;
    public TextInputLayout usuarioLayout, senhaLayout;
    public TextViewPlus mudarUrlText, esqueciSenhaText, loadingLabel, politicaText, poweredByText;
    public SwitchPlus saveUserSwitch;
    public LinearLayout loadingContainer;
    public RelativeLayout rootLayout;
    public FrameLayout frameLayout;
    public ButtonPlus registerButton, loginButton, backButton, govBrButton, samlButton;
    public ImageView appLogo, footerLogo, footerBanner;
    public LoadingView loadingView;

    public void init() {
        backButton.setVisibility(hasBack ? View.VISIBLE : View.GONE);
        // Starts with the loading bar hidden and the login button enabled.
        showLoading(false);
        // "Lembrar usuário": the e-mail of the last sign-in that kept it
        if (prefs.getBoolean("lembrarUsuario")) {
            saveUserSwitch.setChecked(true);
            // A decrypt failure is only logged, leaving the login field empty while the switch
            // stays on.
            try {
                loginField.setText(CredentialCipher.decrypt(prefs.getUsuario()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
        loadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // The login button is disabled while the bar shows, so no second sign-in can start until a
        // callback calls this with false.
        loginButton.setEnabled(!show);
    }

    public void showError() {
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico),
                getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        showLoading(false);
        // Re-enabled in each of the three callbacks and on return from request 100.
        mudarUrlText.setEnabled(true);
        if (result instanceof AutenticacaoResponseGenericDTO) {
            FrameworkApp.saveAuthentication((AutenticacaoResponseGenericDTO) result);
            // A successful sign-in resets the shared retry counter.
            FrameworkApp.authRetries = 0;
            prefs.setLogado(true);
            try {
                // Both values are trimmed and encrypted before storage. An exception skips
                // whichever of the two is not yet stored and is logged, and the steps below still
                // run.
                prefs.setUsuario(CredentialCipher.encrypt(loginField.getText().toString().trim()));
                prefs.setSenha(CredentialCipher.encrypt(passwordField.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Layouts without the mnemonic field store an empty string.
            prefs.setMnemonico(mnemonicoField != null ? mnemonicoField.getText().toString().trim() : "");
            prefs.putBoolean("lembrarUsuario", saveUserSwitch.isChecked());
            // The push question comes first for a user who has not answered it (the answer stored may be another user's).
            boolean askPush = !prefs.isRespondeuNotificacoes() || !prefs.getUserIdRegPush().equals(prefs.getUserId());
            Intent intent = new Intent(this, askPush ? NotificationPopupActivity_.class : NewMenuPrincipalActivity_.class);
            intent.putExtra("appCompanyIdPush", appCompanyIdPush);
            // NEW_TASK together with CLEAR_TASK removes the login screen and everything under it,
            // so the next screen becomes the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (result instanceof TermsOfUseDTO) {
            openTerms(this, ((TermsOfUseDTO) result).url);
        }
    }

    /**
     * Opens the terms of use: a PDF in the PDF screen, any other page in the terms screen.
     */
    public static void openTerms(Context context, String url) {
        // Only the suffix decides. For example, ".../termos.pdf" opens PDFActivity_, while a URL
        // with a query string after ".pdf" opens the terms screen. url must not be null.
        if (url.endsWith(".pdf")) {
            // MainMenuActivity.companyInfo is static; when it is null, PDFActivity_ falls back to
            // its default header color.
            new PDFActivity_.IntentBuilder(context).url(url).title(context.getString(R.string.termo_de_uso))
                    .company(MainMenuActivity.companyInfo).start();
        } else {
            new TermoDeUsoActivity_.IntentBuilder(context).url(url).start();
        }
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        showLoading(false);
        mudarUrlText.setEnabled(true);
        String message = getString(R.string.msg_erro_generico);
        // Priority is the auth reply's error_description, then the ErrorMessageDTO message, then
        // the generic text; a null field also falls through to the generic text.
        if (result instanceof AutenticacaoResponseGenericDTO && ((AutenticacaoResponseGenericDTO) result).error_description != null) {
            message = ((AutenticacaoResponseGenericDTO) result).error_description;
        } else if (result instanceof ErrorMessageDTO && ((ErrorMessageDTO) result).getErrorMessage() != null) {
            message = ((ErrorMessageDTO) result).getErrorMessage();
        }
        Utils.errorMessage(this, "", getString(R.string.msg_erro), message, getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onNoConnection() {
        showLoading(false);
        mudarUrlText.setEnabled(true);
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao),
                getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onDialogCanceled() {
    }

    /**
     * 100: the server URL was changed (the setting is read by every request); 46178: gov.br returned its code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            mudarUrlText.setEnabled(true);
        } else if (requestCode == 46178 && resultCode == RESULT_OK && data != null) {
            showLoading(true);
            // The handler is set again before the request so the reply reaches this activity's
            // callbacks.
            activityInjector.setHandler(this);
            activityInjector.loginGovBr(data.getStringExtra("code"));
        }
    }
}
