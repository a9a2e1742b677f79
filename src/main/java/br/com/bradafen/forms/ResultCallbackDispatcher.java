/*
 * Receives results from three kinds of callback (activity results, a successful Play Integrity
 * token task and a swipe-to-refresh gesture) and hands each one to the target given at
 * construction. For activity results, kind 0 passes a barcode scan to the barcode form view, kind
 * 1 treats the result as a permission grant for the photo picker, and any other kind handles a
 * scan for the scanner screen. onSuccess and onRefresh ignore kind and cast the target to an
 * integrity callback or a web view screen.
 */
package br.com.bradafen.forms;

import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.PhotoPickerActivity;
import br.com.bradafen.gui.RootCheckActivity;
import br.com.bradafen.gui.ScannerActivity;
import br.com.bradafen.gui.WebViewScreen;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.ECDSAVerifier;

import integrity.IntegrityCallback;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.X509EncodedKeySpec;

// Shared callback object; kind selects which target handles the call
public final class ResultCallbackDispatcher implements ActivityResultCallback, OnSuccessListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The target is untyped so one class can hold any of the targets; each method casts it to the
     * type its kind requires.
     */
    public final Object target;
    public final int kind;

    public ResultCallbackDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                BarcodeFormView.onScanResult((BarcodeFormView) this.target, (ScanIntentResult) obj);
                return;
            case 1:
                PhotoPickerActivity activity = (PhotoPickerActivity) this.target;
                // Here the result is a Boolean, as from a single permission request; true opens
                // the system document picker filtered to images.
                if (((Boolean) obj).booleanValue()) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("image/*");
                    // Request code 3 identifies this pick when the result returns to the
                    // activity's onActivityResult.
                    activity.startActivityForResult(intent, 3);
                    return;
                }
                // On denial, an error dialog built from string resources is shown, with an OK
                // button and a permissions button.
                Utils.errorMessage(activity, "settings", activity.getString(R.string.msg_erro), activity.getString(R.string.msg_permissoes_negadas_download), activity.getString(R.string.bt_ok), activity.getString(R.string.bt_permissoes), true);
                return;
            default:
                ScannerActivity scannerActivity = (ScannerActivity) this.target;
                ScanIntentResult scanResult = (ScanIntentResult) obj;
                String str = scanResult.getContents();
                // getContents is null when the scan was cancelled, so the user only sees a toast
                // and nothing is handled.
                if (str == null) {
                    Toast.makeText(scannerActivity, "Cancelado", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    scannerActivity.handleScanResult(str);
                    return;
                }
        }
    }

    // Reads the Play Integrity verdict, whose signature must check out with the verification key,
    // and flags devices that fail the device integrity check
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        IntegrityTokenResponse integrityTokenResponse = (IntegrityTokenResponse) obj;
        IntegrityCallback callback = (IntegrityCallback) this.target;
        String token = integrityTokenResponse.token();
        JWEObject jweObject = null;
        try {
            // The token is a JWE decrypted with the callback's direct symmetric key; any parse or
            // decrypt failure leaves jweObject null, so no later step runs.
            jweObject = JWEObject.parse(token);
            jweObject.decrypt(new DirectDecrypter(callback.decryptionKey()));
        } catch (Exception e) {
            jweObject = null;
            e.printStackTrace();
        }
        if (jweObject != null) {
            String payload = jweObject.getPayload().toString();
            JWSObject jwsObject = null;
            try {
                // The decrypted payload is itself a compact JWS, checked with an EC public key
                // built from the callback's X.509-encoded verification key bytes; a failed check
                // or an exception sets it to null.
                jwsObject = JWSObject.parse(payload);
                if (!jwsObject.verify(new ECDSAVerifier((ECPublicKey) KeyFactory.getInstance("EC")
                        .generatePublic(new X509EncodedKeySpec(callback.verificationKey()))))) {
                    jwsObject = null;
                }
            } catch (Exception e) {
                jwsObject = null;
                e.printStackTrace();
            }
            if (jwsObject != null) {
                try {
                    // The JWS payload is Base64-decoded into JSON and its deviceIntegrity string
                    // is read; parseBoolean yields true only for "true" in any letter case, so
                    // every other value counts as failing.
                    JSONObject json = new JSONObject(new String(Base64.decode(jwsObject.getPayload().toString(), Base64.DEFAULT)));
                    // A failing verdict shows the root message, and a passing one records the
                    // verified flag in prefs; a missing key throws a JSONException, caught below,
                    // so neither branch runs.
                    if (!Boolean.parseBoolean(json.getString("deviceIntegrity"))) {
                        ((RootCheckActivity.IntegrityHandler) callback).activity.showRootMessage();
                    } else {
                        ((RootCheckActivity.IntegrityHandler) callback).activity.prefs.setRootedVerified(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A pull-to-refresh reloads the screen's web view; kind is not consulted.
     */
    @Override // SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        ((WebViewScreen) this.target).webView.reload();
    }
}
