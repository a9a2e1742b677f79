package br.com.bradafen.framework.conn;

/**
 * Receives the outcome of a web-service request made through ActivityInjector, on the main thread.
 */
public interface ConnectionHandler {

    void onConnectionSuccess(int requestCode, int responseCode, Object result);

    void onConnectionError(int requestCode, int responseCode, Object result);

    void onNoConnection();

    void onDialogCanceled();
}
