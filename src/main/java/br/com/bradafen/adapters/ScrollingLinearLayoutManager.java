/*
 * A LinearLayoutManager fixed to a horizontal, non-reversed layout; scrolling itself is the
 * parent's, unchanged.
 */
package br.com.bradafen.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Horizontal layout of the auto-scrolling carousel.
 */
public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    public ScrollingLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
