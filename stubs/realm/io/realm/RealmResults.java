// Stand-in for Realm Java's io.realm.RealmResults (Realm can't run on a desktop JVM): the live
// result of a query. Read after the data changed, it runs its query again (while another thread is
// in a write transaction it keeps what it had, as that thread's changes are not committed yet).
// It stays readable after its Realm is closed. Its elements are the stored records; iterating goes
// over the rows as they were when the loop started, so deleting inside the loop is safe.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private long version;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    List<E> rows() {
        RealmStore store = query.store;
        synchronized (store) {
            if (rows == null || (version != store.version
                    && (store.writer == null || store.writer == Thread.currentThread()))) {
                rows = Collections.unmodifiableList(query.run());
                version = store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    /**
     * Deletes every record in the results; returns false when there was none.
     */
    public boolean deleteAllFromRealm() {
        List<E> deleted = rows();
        for (E row : deleted) {
            query.store.delete(row);
        }
        return !deleted.isEmpty();
    }

    /**
     * The listener is called on the main looper after a commit that changed these results: other
     * records in them, or other field values in those records or in the records they link to, or
     * that stored one of their records again.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.removeListener(this, listener);
    }
}
