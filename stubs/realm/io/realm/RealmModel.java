// Stand-in for Realm Java's io.realm.RealmModel (Realm can't run on a desktop JVM): the marker
// interface of the record classes the local database stores.
package io.realm;

public interface RealmModel {
}
