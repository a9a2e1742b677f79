// Stand-in for the Realm database (native library, cannot run here): an in-memory store with just the calls this app makes.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    public E first() {
        if (isEmpty()) throw new IllegalStateException("The list is empty.");
        return get(0);
    }
}
