/*
 * Two-way click dispatch for FormDinamicoActivity: kind 0 calls the primary action handler, every
 * other kind calls the secondary one, and each receives the stored activity and the clicked view.
 */
package br.com.bradafen.forms;

import android.view.View;

public final class FormActivityClickListener implements View.OnClickListener {

    public final FormDinamicoActivity activity;
    public final int kind;

    public FormActivityClickListener(FormDinamicoActivity formActivity, int kind) {
        this.kind = kind;
        this.activity = formActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FormDinamicoActivity.onPrimaryActionClick(this.activity, view);
                return;
            default:
                FormDinamicoActivity.onSecondaryActionClick(this.activity, view);
                return;
        }
    }
}
