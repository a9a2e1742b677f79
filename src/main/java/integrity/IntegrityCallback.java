/*
 * Supplies on demand the key bytes used for decryption and those used for verification.
 */
package integrity;

public interface IntegrityCallback {

    byte[] decryptionKey();

    byte[] verificationKey();
}
