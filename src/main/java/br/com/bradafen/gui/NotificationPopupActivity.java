/*
 * Activity that asks whether the user accepts push notifications and handles the replies to
 * connector requests, acting as their ConnectionHandler. A 200 or 201 reply stores the
 * registration id, acceptance flag and user id in prefs when the body is a
 * RegisterUserPushResponseDTO. It then stores a checksum of prefs.getUsuario() and opens the main
 * menu. Error callbacks dismiss the loading dialog and show a message chosen by status code.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import services.ActivityInjector;
import common.ChecksumUtil;

/**
 * Responsável por solicitar se pode enviar push notification ao usuário
 */
@EActivity(R.layout.actv_notificacao_popup)
public class NotificationPopupActivity extends BaseActivity implements ConnectionHandler {

    @Bean public ActivityInjector connector;
    public boolean pushAccepted;
    public String encodedAppName;

    /**
     * Metodo invocado para inicializar a activity
     */
    @AfterViews
    public void init() {
        // Registers this activity so that the connector's request results arrive in
        // onConnectionSuccess and onConnectionError below.
        connector.setHandler(this);

        encodedAppName = Utils.encodeBase64(getString(R.string.app_name));
    }

    /**
     * The empty override ignores the back button while this prompt is on screen.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Retorno de sucesso da requisição ao servidor
     * @param requestCode Código da requisição
     * @param responseCode Código de resposta da requisição
     * @param data Objeto de retorno da requisição
     */
    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object data) {
        // Both 200 and 201 count as success; any other code skips the prefs writes and the
        // navigation.
        if (responseCode == 200 || responseCode == 201) {
            // Prefs are written only when the body is the expected DTO; with any other body the
            // checksum and navigation still run.
            if (data instanceof RegisterUserPushResponseDTO) {
                RegisterUserPushResponseDTO registerInfo = (RegisterUserPushResponseDTO) data;

                prefs.setRegistrationId(registerInfo.getRegistrationId());
                prefs.setAceitouReceberNotificacoes(pushAccepted);
                // Records which user the push registration belongs to.
                prefs.setUserIdRegPush(prefs.getUserId());
            }

            // A failing checksum is swallowed, so the menu still opens.
            try {
                String cpf = prefs.getUsuario();
                String checksum = ChecksumUtil.checksum(cpf);
                prefs.setUserRegisteredForPushNotification(checksum);
            } catch (Exception e) {}

            app.openActivity(this, NewMenuPrincipalActivity_.class);
        }

        // A status of 0 reaching the success callback is treated as a failed request, and the
        // push-notification error message is shown.
        if (responseCode == 0) {
            Utils.errorMessage(this, "", getString(R.string.msg_erro),
                    getString(R.string.msg_popup_notificacoes), getString(R.string.bt_ok), "", false);
        }

        // The loading dialog is removed for every status, including codes that neither branch
        // handles.
        util.removeDialog();
    }

    /**
     * Retorno de erro da requisição ao servidor
     * @param requestCode Código da requisição
     * @param responseCode Código de resposta da requisição
     * @param data Objeto de retorno da requisição
     */
    @Override
    public void onConnectionError(int requestCode, int responseCode, Object data) {
        // The dialog is dismissed before any error message is shown.
        util.removeDialog();
        switch (responseCode) {
            case 400:
                try {
                    if (data != null) {
                        // For 400 the body is parsed as a JSON string and its "message" field is
                        // shown. A body that is not a String, or that lacks that field, throws;
                        // the exception is only printed and no dialog appears.
                        org.json.JSONObject error = new org.json.JSONObject((String) data);
                        Utils.errorMessage(this, "", getString(R.string.msg_erro),
                                error.getString("message"), getString(R.string.bt_ok), "", false);
                    } else {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro),
                                getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 401:
                Utils.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.msg_sessao_expirada), getString(R.string.bt_ok), "", false);

                // A 401 means the session expired, so the user sees the message and the app logs
                // out.
                app.logout();
                break;
            // Any other status is reported as the device having no connection.
            default:
                Utils.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
                break;
        }
    }

    @Override
    public void onNoConnection() {
        util.removeDialog();
        Utils.errorMessage(this, "", getString(R.string.msg_erro),
                getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onDialogCanceled() {
        // Não se aplica.
    }

    @Override
    public void showLoading(boolean exibir) {
        // Não se aplica.
    }
}
