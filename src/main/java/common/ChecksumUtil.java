/*
 * Hashes text with SHA-256 over its UTF-8 bytes.
 */
package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class ChecksumUtil {

    /**
     * SHA-256 of the text, in lower-case hex.
     */
    public static String checksum(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x pads to two digits and prints negative bytes unsigned, for example 10 gives
            // "0a" and -1 gives "ff", so the result is 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
