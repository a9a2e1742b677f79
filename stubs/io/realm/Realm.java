// Stand-in for the Realm database (native library, cannot run here): an in-memory store with just the calls this app makes.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    private static List<Object> store;
    private static List<Realm> open;
    private static final ThreadLocal<Realm> local = new ThreadLocal<>();

    final List<Object> data = store;
    private final List<Realm> peers = open;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private int refs;
    private boolean inTransaction;

    public static void init(Context context) {
        store = new CopyOnWriteArrayList<>();
        open = new CopyOnWriteArrayList<>();
    }

    public static Realm getDefaultInstance() {
        if (store == null) throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        Realm r = local.get();
        if (r == null || r.refs == 0 || r.data != store) {
            local.set(r = new Realm());
            open.add(r);
        }
        r.refs++;
        return r;
    }

    public void beginTransaction() { inTransaction = true; }

    public void commitTransaction() {
        inTransaction = false;
        // Listeners of every open instance run at once on the calling thread, unlike Realm, which
        // notifies each instance later on its own thread.
        for (Realm r : peers) for (RealmChangeListener<Realm> l : r.listeners) l.onChange(r);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) { return new RealmQuery<>(this, clazz); }

    /**
     * The object passed in is stored and returned as is, unlike Realm, which stores a managed copy
     * and throws when the class has no primary key; here a class without one is simply appended.
     */
    public <E> E copyToRealmOrUpdate(E object) {
        checkWrite();
        Field key = null;
        for (Class<?> c = object.getClass(); c != null && key == null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        for (int i = 0; key != null && i < data.size(); i++) {
            Object o = data.get(i);
            if (o.getClass() == object.getClass() && Objects.equals(value(key, o), value(key, object))) {
                data.set(i, object);
                return object;
            }
        }
        data.add(object);
        return object;
    }

    public void deleteAll() { checkWrite(); data.clear(); }

    public boolean isClosed() { return refs == 0; }

    public void close() {
        if (refs > 0 && --refs == 0) peers.remove(this);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) { listeners.add(listener); }

    void checkWrite() {
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object value(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
