/*
 * Posted by VideoCallActivity 10 seconds after the session connects. When it runs with
 * subscriberConnected false, it shows the "ended for lack of participants" dialog and marks the
 * call ended. If a remote stream is subscribed, it does nothing.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.utils.Utils;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Encerra a chamada quando nenhum participante entrou
 */
public final class ParticipantTimeoutTask implements Runnable {

    public final VideoCallActivity activity;

    public ParticipantTimeoutTask(final ConferenciaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run () {
        if (!activity.subscriberConnected) {
            String msg = activity.getString(R.string.msg_chamada_encerrada_falta_de_participantes);
            Utils.confimationMessage(activity, "end__video_call","",msg, activity.getString(R.string.bt_fechar),null, null,true, false, null,"warning", "EA22");
            activity.callEnded = true;
        }
    }
}
