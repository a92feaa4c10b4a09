// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (Realm can't run on a desktop JVM):
// marks the field by which the stand-in store upserts a record. Kept at run time, since the store
// finds it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
