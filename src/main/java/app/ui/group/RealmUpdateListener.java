package app.ui.group;

import io.realm.Realm;
import io.realm.RealmChangeListener;

/**
 * Re-marks the favourites of a group view whenever the store changes.
 */
public final class RealmUpdateListener implements RealmChangeListener<Realm> {
    private final GroupView groupView;

    public RealmUpdateListener(GroupView_ groupView) {
        this.groupView = groupView;
    }

    @Override
    public void onChange(Realm realm) {
        groupView.loadFavorites();
    }
}
