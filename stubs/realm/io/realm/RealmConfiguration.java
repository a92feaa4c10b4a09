// Stand-in for Realm Java's io.realm.RealmConfiguration (Realm can't run on a desktop JVM): names
// the Realm file, in the app's files folder as Realm places it. The file only selects the
// in-memory store (see RealmStore); nothing is written to it.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }

    public static class Builder {

        private final File directory;
        private String name = "default.realm";

        /**
         * Needs Realm.init to have been called, as in Realm.
         */
        public Builder() {
            directory = Realm.applicationContext().getFilesDir();
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        /**
         * The records are the app's Java classes, so there is no stored schema to version.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /**
         * Nothing is kept across processes, so no migration is ever needed.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name).getAbsolutePath());
        }
    }
}
