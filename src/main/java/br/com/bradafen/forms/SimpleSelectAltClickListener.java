/*
 * Click listener for a SimpleSelectFormView's open and close controls: kind 0 calls the open
 * handler and any other kind calls the close handler, each receiving the stored form view and the
 * clicked view.
 */
package br.com.bradafen.forms;

import android.view.View;

public final class SimpleSelectAltClickListener implements View.OnClickListener {

    public final SimpleSelectFormView view;
    public final int kind;

    public SimpleSelectAltClickListener(SimpleSelectFormView simpleSelectFormView, int kind) {
        this.kind = kind;
        this.view = simpleSelectFormView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SimpleSelectFormView.onOpenClick(this.view, view);
                return;
            default:
                SimpleSelectFormView.onCloseClick(this.view, view);
                return;
        }
    }
}
