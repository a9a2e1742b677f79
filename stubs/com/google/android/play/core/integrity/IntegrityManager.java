// Stand-in for Google Play Integrity (a Google service, not available here): judges this device (a test-keys build or
// an su binary fails) and returns the verdict as Google does: a JWS (ES256) inside a JWE (dir, A256GCM), encrypted with
// the app's setting integrity_decryption_key and signed with this stand-in's own key, whose public half is the app's
// setting integrity_verification_key; the JWS payload is the base64 of the verdict JSON.
package com.google.android.play.core.integrity;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.ECDSASigner;

import org.json.JSONObject;

import java.io.File;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class IntegrityManager {

    /** The stand-in's signing key (PKCS#8, P-256). */
    private static final String SIGNING_KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg7bn5F9PvR+pMTy0wRXZk+7psJhjuTND1VEv43Ulv0QWhRANCAATZFtI/mZ4dQopKv8L75lI23+t0fpxetDuMKT3l6ck+ZM+aqF+VJ1Q2g4hyrk1Lk5PdDEHD1X6gxmpNAlwPJq5M";

    private final Context context;

    IntegrityManager(Context context) {
        this.context = context;
    }

    public Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request) {
        try {
            if (request.nonce() == null || request.nonce().length() < 16) throw new IllegalArgumentException("Nonce inválido");
            boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys") || new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
            String verdict = new JSONObject().put("nonce", request.nonce()).put("packageName", context.getPackageName()).put("deviceIntegrity", !rooted).toString();
            byte[] key = Base64.decode(context.getString(context.getResources().getIdentifier("integrity_decryption_key", "string", context.getPackageName())), 0);
            JWSObject jws = new JWSObject(new JWSHeader(JWSAlgorithm.ES256), new Payload(Base64.encodeToString(verdict.getBytes("UTF-8"), Base64.NO_WRAP)));
            jws.sign(new ECDSASigner((ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(SIGNING_KEY, 0)))));
            JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A256GCM), new Payload(jws.serialize()));
            jwe.encrypt(new DirectEncrypter(key));
            return Tasks.forResult(new IntegrityTokenResponse(jwe.serialize()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
