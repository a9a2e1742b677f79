package app.util;

import app.ui.group.GroupView;

/**
 * A task of the given kind on its target; kind 9 is the "carousel-a" auto-scroll step of a GroupView.
 */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public IndexedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                GroupView view = (GroupView) target;
                int count = view.adapter.getItemCount();
                if (count > 0) {
                    view.currentPosition = (view.currentPosition + 1) % count;
                    view.recyclerView.smoothScrollToPosition(view.currentPosition);
                }
                view.handler.postDelayed(this, 2 * 1000);
                break;
        }
    }
}
