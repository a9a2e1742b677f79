/*
 * Turns push notifications on or off when the settings switch is touched. It either registers the
 * device's messaging token or deletes its stored registration, while a loading overlay covers the
 * screen. It reads and updates the host fragment's views, preferences and push client, and sets
 * the host as the client's handler for the registration reply. Without a connection, it opens a
 * message screen instead of sending anything.
 */
package app.ui.group;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import app.api.DeleteRegistrationTask;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.api.BackgroundExecutor;

public final class RegisterTouchListener implements View.OnTouchListener {
    private final PushSettingsFragment host;

    public RegisterTouchListener(PushSettingsFragment host) {
        super();
        this.host = host;
    }

    @Override // android.view.View$OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        Intent it;
        // Acts on touch-down only. It returns false, so the event is not consumed and the switch
        // still receives it, except where the request could not start: then the state is reset and
        // the touch consumed, so the switch keeps the stored state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.host.utils.hasInternetConnection()) {
                // On touch-down the switch has not yet toggled, so the wanted state is the
                // opposite of the current one: a checked switch means the user is turning push
                // off.
                boolean isOn = !this.host.pushSwitch.isChecked();
                this.host.setLoading(true);
                this.host.pushSwitch.setEnabled(false);
                this.host.loadingOverlay.setBackgroundColor(this.host.getResources().getColor(R.color.loading_background_color));
                this.host.loadingOverlay.setVisibility(View.VISIBLE);
                // The loading colours depend on whether a fixed colour is dark. If it is not, the
                // loading view and text take that colour; otherwise they become white.
                if (!Utils.isColorDark(Utils.parseColor("#A10006"))) {
                    Utils.loadingBackgroundColor(this.host.getContext(), this.host.loadingView, "#A10006");
                    this.host.loadingText.setTextColor(Utils.parseColor("#A10006"));
                } else {
                    Utils.loadingBackgroundColor(this.host.getContext(), this.host.loadingView, "#FFFFFF");
                    this.host.loadingText.setTextColor(this.host.getContext().getResources().getColor(R.color.white));
                }
                if (isOn) {
                    // Turning push on needs a stored token. With an empty one, the state is reset
                    // and the touch consumed before any request is made.
                    if (this.host.preferences.getFirebaseMessageToken().equals("")) {
                        this.host.resetState();
                        return true;
                    }

                    try {
                        // Connectivity is checked again here. If it dropped since the first check,
                        // the overlay is hidden, a message is shown and the state is reset, yet
                        // the method still returns false.
                        if (this.host.utils.hasInternetConnection()) {
                            // The host is set as the push client's handler before registerDevice
                            // is called, so the request already has its handler when it starts.
                            this.host.pushClient.setHandler(this.host);
                            RegisterUserRequestDTO requestDTO = new RegisterUserRequestDTO();
                            requestDTO.setHandle(this.host.preferences.getFirebaseMessageToken());

                            requestDTO.setPlatformId(4);
                            String[] tags = {"marista"};
                            requestDTO.setTags(tags);
                            requestDTO.setVersion("5.0.8.6");
                            requestDTO.setEnablePushNotification(true);
                            this.host.pushClient.registerDevice(requestDTO, this.host.registrationKey);
                        } else {
                            this.host.loadingOverlay.setVisibility(View.GONE);
                            it = new Intent(this.host.getContext(), MensagemActivity_.class);
                            it.putExtra("titulo", this.host.getString(R.string.msg_erro));
                            it.putExtra("textoEsquerdo", "");
                            it.putExtra("textoDireito", this.host.getString(R.string.bt_ok));
                            it.putExtra("typeMessage", "error");
                            it.putExtra("icon", "e954");

                            it.putExtra("action_direito", 456);
                            it.putExtra("mensagem", this.host.getString(R.string.msg_aparelho_sem_conexao));
                            this.host.startActivity(it);
                            this.host.resetState();
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        if (this.host.utils.hasInternetConnection()) {
                            RegisterUserRequestDTO registerUserRequestDTO = new RegisterUserRequestDTO();
                            registerUserRequestDTO.setAppCompanyId(MainMenuActivity.companyInfo.getId());
                            registerUserRequestDTO.setPlatformId(4);
                            registerUserRequestDTO.setEnablePushNotification(false);
                            // The deletion runs off the UI thread through BackgroundExecutor,
                            // using the stored registration id and key.
                            BackgroundExecutor.execute(new DeleteRegistrationTask(this.host.pushClient,
                                    this.host.preferences.getRegistrationId(), this.host.registrationKey));
                        } else {
                            this.host.loadingOverlay.setVisibility(View.GONE);
                            it = new Intent(this.host.getContext(), MensagemActivity_.class);
                            it.putExtra("titulo", this.host.getString(R.string.msg_erro));
                            it.putExtra("textoEsquerdo", "");
                            it.putExtra("textoDireito", this.host.getString(R.string.bt_ok));
                            it.putExtra("typeMessage", "error");
                            it.putExtra("icon", "e954");
                            it.putExtra("action_direito", 456);
                            it.putExtra("mensagem", this.host.getString(R.string.msg_aparelho_sem_conexao));
                            this.host.startActivity(it);
                            this.host.resetState();
                        }
                    } catch (Exception ex) {
                        this.host.resetState();
                        return true;
                    }
                }
            } else {
                // Offline at the first check, nothing has been shown or disabled yet, so no reset
                // happens here. This message screen gets both left and right action codes, unlike
                // the inner offline branches.
                it = new Intent(this.host.getContext(), MensagemActivity_.class);
                it.putExtra("titulo", this.host.getString(R.string.msg_erro));
                it.putExtra("textoEsquerdo", "");
                it.putExtra("textoDireito", this.host.getString(R.string.bt_ok));
                it.putExtra("typeMessage", "error");
                it.putExtra("icon", "e954");
                it.putExtra("action_direito", 456);
                it.putExtra("action_esquerdo", 321);
                it.putExtra("mensagem", this.host.getString(R.string.msg_aparelho_sem_conexao));
                this.host.startActivity(it);
            }
        }


        // Reached after a request starts, after any offline message, and for every event other
        // than touch-down.
        return false;
    }

}
