// Stand-in for Realm Java's io.realm.RealmChangeListener (Realm can't run on a desktop JVM):
// called on the main looper after a commit changed what it listens to.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T t);
}
