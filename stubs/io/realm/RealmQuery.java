// Stand-in for the Realm database (native library, cannot run here): an in-memory store with just the calls this app makes.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) { return filter(field, value); }

    public RealmQuery<E> equalTo(String field, Boolean value) { return filter(field, value); }

    private RealmQuery<E> filter(String name, Object value) {
        Field f = Realm.field(clazz, name);
        filters.add(o -> Objects.equals(Realm.value(f, o), value));
        return this;
    }

    public RealmResults<E> findAll() {
        // The results are a snapshot taken at this call, unlike Realm's results, which update live
        // as the data changes.
        List<E> found = new ArrayList<>();
        for (Object o : realm.data)
            if (o.getClass() == clazz && filters.stream().allMatch(p -> p.test(o))) found.add(clazz.cast(o));
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() { return findAll().size(); }
}
