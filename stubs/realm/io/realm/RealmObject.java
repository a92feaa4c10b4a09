// Stand-in for Realm Java's io.realm.RealmObject (Realm can't run on a desktop JVM): the base of
// the record classes. A record handed out by a query is the stored object itself, so changes made
// to it stay; these members tell whether it is stored, delete it, or give its Realm.
package io.realm;

public abstract class RealmObject implements RealmModel {

    // The store holding this object, or null for an object that was never stored. Transient, so
    // Gson and copies leave it out.
    transient RealmStore realm$store;

    transient boolean realm$deleted;

    /**
     * False once the object was deleted from the Realm; objects that were never stored are valid.
     */
    public final boolean isValid() {
        return !realm$deleted;
    }

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realm$deleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realm$store.delete(this);
    }

    /**
     * The Realm of a stored object, or null for one that was never stored.
     */
    public final Realm getRealm() {
        if (realm$store == null) {
            return null;
        }
        if (realm$deleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        return new Realm(realm$store);
    }
}
