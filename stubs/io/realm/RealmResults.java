// Stand-in for the Realm database (native library, cannot run here): an in-memory store with just the calls this app makes.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) { return items.get(index); }

    @Override
    public int size() { return items.size(); }

    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        if (items.isEmpty()) return false;
        realm.data.removeIf(o -> items.stream().anyMatch(e -> e == o));
        items.clear();
        return true;
    }
}
