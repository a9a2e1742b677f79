/*
 * Runs on the UI thread when the socket reports that the call ended. It sets remoteHungUp, shows
 * the end-of-call confirmation dialog and then sets callEnded. Because remoteHungUp is already
 * true, onStreamDropped in VideoCallActivity will not show the same dialog a second time.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.utils.Utils;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Executado quando a chamada é encerrada
 */
public final class CallEndedRunnable implements Runnable {

    public final CallEndedListener listener;

    public CallEndedRunnable(final CallEndedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.remoteHungUp = true;
        Utils.confimationMessage(listener.activity, "end__video_call","",listener.activity.getString(R.string.msg_chamada_foi_encerrada),
                listener.activity.getString(R.string.bt_fechar),null, null,true, false, null,"warning", "EA22");
        listener.activity.callEnded = true;
    }
}
