package br.com.bradafen.gui;

/**
 * Listener do evento de encerramento da chamada
 */
public final class CallEndedListener implements v4.a_2.a_3 {

    public final VideoCallActivity activity;

    public CallEndedListener(final ConferenciaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object... args) {
        // Dialog and field updates are posted to the UI thread. The event arguments are not used.
        activity.runOnUiThread(new CallEndedRunnable(this));
    }
}
