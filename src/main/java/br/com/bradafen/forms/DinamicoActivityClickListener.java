package br.com.bradafen.forms;

import android.view.View;

public final class DinamicoActivityClickListener implements View.OnClickListener {

    public final FormDinamicoActivity f;
    public final int kind;

    public DinamicoActivityClickListener(FormDinamicoActivity formDinamicoActivity, int kind) {
        this.kind = kind;
        this.f = formDinamicoActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FormDinamicoActivity.onExtraActionClick(this.f, view);
                return;
            default:
                FormDinamicoActivity.onAlternateActionClick(this.f, view);
                return;
        }
    }
}
