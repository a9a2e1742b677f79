package br.com.bradafen.forms;

import android.view.View;

public final class FormActivityClickListener implements View.OnClickListener {

    public final FormDinamicoActivity f;
    public final int kind;

    public FormActivityClickListener(FormDinamicoActivity formActivity, int kind) {
        this.kind = kind;
        this.f = formActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FormDinamicoActivity.onPrimaryActionClick(this.f, view);
                return;
            default:
                FormDinamicoActivity.onSecondaryActionClick(this.f, view);
                return;
        }
    }
}
