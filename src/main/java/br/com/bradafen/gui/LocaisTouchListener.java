package br.com.bradafen.gui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on the locales list outside any row closes the panel.
 */
public final class LocaisTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && ((RecyclerView) view).findChildViewUnder(event.getX(), event.getY()) == null) {
            ((MainMenuActivity) view.getContext()).hideLocalesPanel();
        }
        return false;
    }
}
