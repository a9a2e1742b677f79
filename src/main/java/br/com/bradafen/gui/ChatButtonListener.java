/*
 * Click handler for the header's left icon that passes chatFragment to switchFragment, which picks
 * the visible fragment by the argument's type.
 */
package br.com.bradafen.gui;

import android.view.View;

/**
 * OnClick do botão voltar do cabeçalho
 */
public final class ChatButtonListener implements View.OnClickListener {

    public final VideoCallActivity activity;

    public ChatButtonListener(final ConferenciaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.switchFragment(activity.chatFragment);
    }
}
