package integrity;

public interface IntegrityCallback {

    byte[] decryptionKey();
}
