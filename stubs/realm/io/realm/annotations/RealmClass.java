// Stand-in for Realm Java's io.realm.annotations.RealmClass (Realm can't run on a desktop JVM):
// marks a record class that implements RealmModel instead of extending RealmObject.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
