/*
 * Shows a full-screen LoadingView while it asks Play Integrity for a token, with a new random UUID
 * as the nonce on each start. A successful response goes to ResultCallbackDispatcher, tagged 4,
 * wrapped around an IntegrityHandler. That handler holds the activity and decodes the two Base64
 * keys from its string resources. showRootMessage shows the error text and closes the screen.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.util.Base64;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;

import java.util.UUID;

import br.com.bradafen.forms.ResultCallbackDispatcher;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import integrity.IntegrityCallback;
import views.LoadingView;

// Play Integrity verdict of this device: a failing device is told so, a passing one is remembered
public class RootCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so prefs is already in place while BaseActivity's onCreate
        // runs.
        prefs = AppPrefsCripto_.getInstance_(this, null);
        super.onCreate(savedInstanceState);
        setContentView(new LoadingView(this, null));
        // Passing this activity to addOnSuccessListener ties the listener to its lifecycle, so the
        // listener is dropped when the activity stops.
        IntegrityManagerFactory.create(this).requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(UUID.randomUUID().toString()).build())
                .addOnSuccessListener(this, new ResultCallbackDispatcher(new IntegrityHandler(this), 4));
    }

    public void showRootMessage() {
        Utils.errorMessage(this, "", "Erro", "Este aparelho não passou na verificação de integridade.", "OK", "", false);
        // Finishes this screen in the same call that asks for the message.
        finish();
    }

    /**
     * Empty, so calls to show or hide loading leave the LoadingView from onCreate as it is.
     */
    @Override
    public void showLoading(boolean show) {
    }

    public static class IntegrityHandler implements IntegrityCallback {

        public final RootCheckActivity activity;

        public IntegrityHandler(RootCheckActivity activity) {
            this.activity = activity;
        }

        @Override
        public byte[] decryptionKey() {
            // Decoded afresh from the string resource on every call; nothing is cached.
            return Base64.decode(activity.getString(R.string.integrity_decryption_key), Base64.DEFAULT);
        }

        @Override
        public byte[] verificationKey() {
            return Base64.decode(activity.getString(R.string.integrity_verification_key), Base64.DEFAULT);
        }
    }
}
