/*
 * Turns a string into Base64 of a random 12-byte IV followed by the AES-GCM ciphertext and 128-bit
 * tag, and turns that back into the string. Both directions load the same key from the app's
 * private preferences, creating it on first use.
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import br.com.bradafen.FrameworkApp_;

/**
 * Encrypts the stored login and password (AES-GCM, with a key made once per installation).
 */
public final class CredentialCipher {

    /**
     * The 16-byte key (AES-128) is kept Base64-encoded under "key". If that preference is cleared,
     * a new key is made, and text encrypted earlier then fails to decrypt with a tag error.
     */
    private static SecretKeySpec key() {
        SharedPreferences preferences = FrameworkApp_.instance.getSharedPreferences("CredentialCipher", Context.MODE_PRIVATE);
        String stored = preferences.getString("key", null);
        if (stored == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            stored = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("key", stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    public static String encrypt(String text) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte text gives 21 bytes of ciphertext with tag, 33 bytes with the IV in
        // front, and 44 Base64 characters.
        return Base64.encodeToString(ByteBuffer.allocate(12 + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Reads the IV back from the first 12 bytes. The rest is ciphertext plus tag, and any
        // change to it makes doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }
}
