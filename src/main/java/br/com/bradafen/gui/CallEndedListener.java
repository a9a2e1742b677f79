/*
 * Socket.IO listener for the "callEnded" event that hands the work to CallEndedRunnable on the
 * activity's UI thread, where dialogs and activity fields are touched.
 */
package br.com.bradafen.gui;

/**
 * Listener do evento de encerramento da chamada
 */
public final class CallEndedListener implements io.socket.emitter.Emitter.Listener {

    public final VideoCallActivity activity;

    public CallEndedListener(final ConferenciaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... args) {
        activity.runOnUiThread(new CallEndedRunnable(this));
    }
}
