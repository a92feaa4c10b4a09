// Stand-in for Realm Java's io.realm.RealmList (Realm can't run on a desktop JVM): a plain list
// held by a record's field. Storing the record stores its elements that are records (each upserted
// by its own primary key, or added); other elements (strings) are kept as they are.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
        modCount++;
    }

    @Override
    public E remove(int location) {
        modCount++;
        return items.remove(location);
    }
}
