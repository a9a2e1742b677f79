/*
 * Runs one deferred action against a target object, picked by the kind given at construction: 0
 * refreshes a simple select view, 1 stops an alarm service, 2 sets a main menu request code and
 * may start push registration, 3 updates a content list message, and 4 submits a profile request.
 * The target's type must match the kind, or run() fails with a ClassCastException when it executes
 * rather than when the task is built. A kind outside 0 to 4 does nothing.
 */
package br.com.bradafen.forms;

import android.view.View;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.AlarmService;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import com.google.firebase.iid.FirebaseInstanceId;

import fragments.ContentListFragment;
import fragments.ProfileFragment;

import ui.PushRegistrationListener;

public final class DelayedTask implements Runnable {

    public final Object target;
    public final int kind;

    public DelayedTask(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SimpleSelectFormView.updateSelection((SimpleSelectFormView) this.target);
                return;
            case 1:
                AlarmService alarmService = (AlarmService) this.target;
                // stopped is set first, so it is already true while onDestroy runs.
                alarmService.stopped = true;
                alarmService.onDestroy();
                return;
            case 2:
                MainMenuActivity mainMenuActivity = (MainMenuActivity) this.target;
                try {
                    // The same request code goes to the static field and to the activity's web
                    // service, so both hold the same value.
                    MainMenuActivity.requestCode = 6179;
                    mainMenuActivity.webService.setRequestCode(6179);
                    // Register for push again if never answered or the push registration belongs to another user
                    if (!mainMenuActivity.prefs.isRespondeuNotificacoes() || !mainMenuActivity.prefs.getUserIdRegPush().equals(mainMenuActivity.prefs.getUserId())) {
                        // Registration is asynchronous; PushRegistrationListener receives the
                        // instance-ID result when the Firebase task completes.
                        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushRegistrationListener(mainMenuActivity));
                    }
                    return;
                } catch (Exception e) {
                    // Any exception here, including one from a null preference value reaching
                    // equals, is dropped and the task simply ends.
                    return;
                }
            case 3:
                ContentListFragment contentListFragment = (ContentListFragment) this.target;
                contentListFragment.messageView.setText(R.string.msg_nenhum_conteudo);
                contentListFragment.messageView.setVisibility(View.GONE);
                return;
            case 4:
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                // The current request is passed into submit, and the request it returns replaces
                // FrameworkApp.currentRequest.
                FrameworkApp.currentRequest = FrameworkApp.requestManager.submit(profileFragment.getActivity(), profileFragment.request, FrameworkApp.currentRequest, null);
                return;
        }
    }
}
