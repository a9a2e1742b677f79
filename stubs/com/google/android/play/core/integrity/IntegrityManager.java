// Stand-in for Google Play Integrity (a Google service, not available here): judges this device (a test-keys build or
// an su binary fails) and returns the verdict as Google does: a JWS inside a JWE (dir, A256GCM), keyed by the app's
// setting integrity_decryption_key; the JWS payload is the base64 of the verdict JSON.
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
import com.nimbusds.jose.crypto.MACSigner;

import org.json.JSONObject;

import java.io.File;

public class IntegrityManager {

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
            JWSObject jws = new JWSObject(new JWSHeader(JWSAlgorithm.HS256), new Payload(Base64.encodeToString(verdict.getBytes("UTF-8"), Base64.NO_WRAP)));
            jws.sign(new MACSigner(key));
            JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A256GCM), new Payload(jws.serialize()));
            jwe.encrypt(new DirectEncrypter(key));
            return Tasks.forResult(new IntegrityTokenResponse(jwe.serialize()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
