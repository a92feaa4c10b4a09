// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (Realm can't run on a desktop JVM):
// the interface of Realm's generated managed proxies. The stand-in makes no proxies (the stored
// records are instances of the app's own classes), so no object implements it here.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
