/*
 * Handles the confirm button of MainMenuActivity dialogs, with kind choosing the behaviour; any
 * kind other than 8 makes the click do nothing. The deletion path reads and changes the activity's
 * public fields (dialog, prefs, webService) directly.
 */
package adapters;

import android.view.View;

import br.com.bradafen.gui.MainMenuActivity;
import security.CredentialCipher;

/**
 * Dialog confirmations of the main menu; 8 confirms the account deletion (request 9143, with the stored password).
 */
public final class DialogClickAction implements View.OnClickListener {

    public final MainMenuActivity activity;
    public final int kind;

    public DialogClickAction(MainMenuActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 8) {
            activity.deleteAccountDialog.dismiss();
            activity.showLoading(true);
            String password = "";
            try {
                // An empty stored value is not decrypted; if decryption throws, the trace is
                // printed and the request still goes out with the empty password.
                password = activity.prefs.getSenha().isEmpty() ? "" : CredentialCipher.decrypt(activity.prefs.getSenha());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainMenuActivity.requestCode = 9143;
            // Handler and request code are set on the web service before deleteAccount runs; the
            // same code is also kept in the static MainMenuActivity.requestCode.
            activity.webService.setHandler(activity);
            activity.webService.setRequestCode(9143);
            activity.webService.deleteAccount(activity.prefs.getUserId(), password);
        }
    }
}
