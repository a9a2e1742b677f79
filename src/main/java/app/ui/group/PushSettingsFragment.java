/*
 * Shows the push switch and a loading overlay, and derives the switch's checked state from whether
 * a registration id is stored. onCreateView binds the views and creates the preferences, the utils
 * and an ActivityInjector whose handler is this fragment. It also hands this fragment to the touch
 * listener. Every reply path (success, error or no connection) first updates preferences or shows
 * an error, then calls resetState. The overlay is therefore hidden and the switch re-enabled at
 * the end of every round trip.
 */
package app.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import services.ActivityInjector;
import views.LoadingView;

/**
 * The push-notification switch: on registers the device's message token, off deletes its registration
 * (RegisterTouchListener); the replies come back here.
 */
public class PushSettingsFragment extends Fragment implements ConnectionHandler {

    public CompoundButton pushSwitch;
    public View loadingOverlay;
    public LoadingView loadingView;
    public TextView loadingText;
    public AppPrefsCripto_ preferences;
    public Utils utils;
    public ActivityInjector pushClient;
    public String registrationKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_settings, container, false);
        pushSwitch = view.findViewById(R.id.push_switch);
        loadingOverlay = view.findViewById(R.id.loading_overlay);
        loadingView = view.findViewById(R.id.loading_view);
        loadingText = view.findViewById(R.id.loading_text);
        preferences = AppPrefsCripto_.getInstance_(getContext(), null);
        utils = Utils_.getInstance_(getContext(), null);
        pushClient = new ActivityInjector(getContext(), this);
        pushClient.setHandler(this);
        // The key is the app name string encoded as Base64.
        registrationKey = Utils.encodeBase64(getString(R.string.app_name));
        pushSwitch.setOnTouchListener(new RegisterTouchListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the switch from stored preferences, dropping any loading state or
        // unsaved toggle left from before.
        resetState();
    }

    public void setLoading(boolean loading) {
        loadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** Ends the loading state and shows the stored registration. */
    public void resetState() {
        setLoading(false);
        pushSwitch.setEnabled(true);
        // An empty stored id, as written by a reply that is not a registration, shows the switch
        // off.
        pushSwitch.setChecked(!preferences.getRegistrationId().isEmpty());
    }

    @Override
    public void onConnectionSuccess(int requestCode, int httpStatus, Object result) {
        // Any result that is not a RegisterUserPushResponseDTO, null included, counts as
        // unregistered. The stored id becomes empty and acceptance is recorded as false.
        boolean registered = result instanceof RegisterUserPushResponseDTO;
        preferences.setRegistrationId(registered ? ((RegisterUserPushResponseDTO) result).getRegistrationId() : "");
        preferences.setAceitouReceberNotificacoes(registered);
        // Records which user the current registration state belongs to.
        preferences.setUserIdRegPush(preferences.getUserId());
        resetState();
    }

    @Override
    public void onConnectionError(int requestCode, int httpStatus, Object result) {
        // Status 401 shows the session-expired text; every other status starts from the generic
        // error text.
        String message = getString(httpStatus == 401 ? R.string.msg_sessao_expirada : R.string.msg_erro_generico);
        // For a 400 reply with a String body, the body is parsed as a JSON object and its message
        // field is shown instead.
        if (httpStatus == 400 && result instanceof String) {
            message = JsonParser.parseString((String) result).getAsJsonObject().get("message").getAsString();
        }
        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), message, getString(R.string.bt_ok), "", false);
        resetState();
    }

    @Override
    public void onNoConnection() {
        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao),
                getString(R.string.bt_ok), "", false);
        resetState();
    }

    @Override
    public void onDialogCanceled() {
    }
}
