/*
 * When the instance-id task succeeds, stores its token in the menu's prefs and builds a push
 * registration request around it, with the menu set as the handler of its web service. A failed
 * task leaves everything unchanged.
 */
package ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Receives the device's instance id and registers its token for push through the menu's web service
 * (request 6179); the menu stores the reply.
 */
public final class PushRegistrationListener implements OnCompleteListener<InstanceIdResult> {

    private final MainMenuActivity activity;

    public PushRegistrationListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) return;
        String token = task.getResult().getToken();
        activity.prefs.setFirebaseMessageToken(token);
        RegisterUserRequestDTO request = new RegisterUserRequestDTO();
        request.setHandle(token);
        request.setPlatformId(4);
        request.setTags(new String[]{"marista"});
        request.setVersion("5.0.8.6");
        request.setEnablePushNotification(true);
        // Set here so the registration reply reaches the menu, whatever handler the shared client
        // had before.
        activity.webService.setHandler(activity);
        // The app key is the app name Base64-encoded; registerDevice URL-encodes it again for the
        // query.
        activity.webService.registerDevice(request, Utils.encodeBase64(activity.getString(R.string.app_name)));
    }
}
