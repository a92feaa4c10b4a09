// Stand-in for Realm Java's io.realm.OrderedRealmCollection (Realm can't run on a desktop JVM):
// the ordered list type shared by RealmResults and RealmList.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
