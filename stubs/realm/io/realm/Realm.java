// Stand-in for Realm Java's io.realm.Realm (Realm can't run on a desktop JVM): the members the app
// calls, over one in-memory store (RealmStore) shared by every Realm instance and thread of the
// process. Records are upserted by their @PrimaryKey field or added when they have none; queries
// hand out the stored objects themselves; a write transaction holds the store's write lock, and
// its commit notifies change listeners on the main looper.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;

    Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Keeps the application context (for the files folder of RealmConfiguration) and sets the
     * "default.realm" configuration as the default one.
     */
    public static void init(Context context) {
        synchronized (Realm.class) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    static synchronized Context applicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration.getPath()));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Waits for the write lock while another thread is in a write transaction.
     */
    public void beginTransaction() {
        store.beginTransaction();
    }

    public void commitTransaction() {
        store.endTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction on the store's background thread (one transaction after another) with
     * a Realm of its own, then calls onSuccess, or onError when the transaction threw, on the main
     * looper. A failed transaction is ended without undoing the changes it had made.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final RealmStore store = this.store;
        store.executeAsync(() -> {
            Realm realm = new Realm(store);
            realm.beginTransaction();
            try {
                transaction.execute(realm);
            } catch (final Throwable e) {
                store.cancelTransaction();
                if (onError == null) {
                    throw new RuntimeException("Async transaction failed", e);
                }
                RealmStore.postToMainLooper(() -> onError.onError(e));
                return;
            }
            realm.commitTransaction();
            if (onSuccess != null) {
                RealmStore.postToMainLooper(onSuccess::onSuccess);
            }
        });
    }

    /**
     * Stores the object and the records it links to. An object already in the Realm is left as it
     * is.
     */
    public void insertOrUpdate(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        store.insert(object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        Map<Object, Object> stored = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
            }
            store.insert(object, stored);
        }
    }

    /**
     * Like insertOrUpdate, and returns the stored objects. Records without a primary key are added.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        Map<Object, Object> stored = new IdentityHashMap<>();
        for (E object : objects) {
            result.add((E) store.insert(object, stored));
        }
        return result;
    }

    /**
     * A detached deep copy: changing it (or its linked records and lists) leaves the Realm alone.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return (E) RealmStore.detach(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> result = new ArrayList<>();
        Map<Object, Object> copies = new IdentityHashMap<>();
        for (E object : realmObjects) {
            result.add((E) RealmStore.detach(object, copies));
        }
        return result;
    }

    public void deleteAll() {
        store.deleteAll();
    }

    /**
     * Nothing to release: results and records obtained through this Realm stay readable, and
     * closing twice is harmless.
     */
    public void close() {
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
