/*
 * One click listener class serves two buttons of a FormDinamicoActivity: kind 0 routes the click
 * to the extra action handler and any other kind to the alternate one, passing along the stored
 * activity and the clicked view.
 */
package br.com.bradafen.forms;

import android.view.View;

public final class DinamicoActivityClickListener implements View.OnClickListener {

    public final FormDinamicoActivity activity;
    public final int kind;

    public DinamicoActivityClickListener(FormDinamicoActivity formDinamicoActivity, int kind) {
        this.kind = kind;
        this.activity = formDinamicoActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FormDinamicoActivity.onExtraActionClick(this.activity, view);
                return;
            default:
                FormDinamicoActivity.onAlternateActionClick(this.activity, view);
                return;
        }
    }
}
