/*
 * Touch listener shared by two select form views and a sliding panel screen; kind decides how the
 * untyped target is cast and handled. Kinds 0 and 1 forward to the select views' static handlers
 * and return their answer, while every other kind toggles the panel.
 */
package br.com.bradafen.forms;

import android.view.MotionEvent;
import android.view.View;

import ui.SlidingPanelActivity;

public final class FormTouchListener implements View.OnTouchListener {

    public final Object target;
    public final int kind;

    public FormTouchListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return SimpleSelectFormView.onFieldTouch((SimpleSelectFormView) this.target, view, motionEvent);
            case 1:
                return SimpleSelectListFormView.onListTouch((SimpleSelectListFormView) this.target, view, motionEvent);
            default:
                // The default branch expects a SlidingPanelActivity; hiding moves the panel down
                // by its own height, and showing returns it to offset zero.
                SlidingPanelActivity panelActivity = (SlidingPanelActivity) this.target;
                // Each touch down slides the panel out of view or back in
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!panelActivity.panelHidden) {
                        panelActivity.panel.animate().translationY(panelActivity.panel.getHeight());
                    } else {
                        panelActivity.panel.animate().translationY(0.0f);
                    }
                    // XOR with true flips the flag after the animation starts, so the next touch
                    // down moves the panel the other way.
                    panelActivity.panelHidden ^= true;
                }
                // Returns true for every event, moves and ups included, so the panel consumes the
                // whole gesture.
                return true;
        }
    }
}
