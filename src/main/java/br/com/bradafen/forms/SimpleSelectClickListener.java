/*
 * Two-way dispatch for a SimpleSelectFormView's select and clear controls: kind 0 selects and
 * every other kind clears, passing the stored form view and the clicked view to the static
 * handler.
 */
package br.com.bradafen.forms;

import android.view.View;

public final class SimpleSelectClickListener implements View.OnClickListener {

    public final SimpleSelectFormView view;
    public final int kind;

    public SimpleSelectClickListener(SimpleSelectFormView simpleSelectFormView, int kind) {
        this.kind = kind;
        this.view = simpleSelectFormView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SimpleSelectFormView.onSelectClick(this.view, view);
                return;
            default:
                SimpleSelectFormView.onClearClick(this.view, view);
                return;
        }
    }
}
