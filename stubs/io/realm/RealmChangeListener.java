// Stand-in for the Realm database (native library, cannot run here): an in-memory store with just the calls this app makes.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
