// Stand-in for Realm's native storage (Realm can't run on a desktop JVM): the in-memory tables
// behind the io.realm stand-ins, one list of stored records per record class. Records are read and
// written through their fields by reflection (the fields the record class and its superclasses
// declare below RealmObject, leaving out static and transient ones). Storing copies a record in,
// or upserts it into the stored record with the same @PrimaryKey value, and stores the records it
// links to (fields of record type and RealmList elements) the same way; the stored objects are the
// ones queries hand out. Every change raises the version that RealmResults re-run their query on.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private static RealmStore current;

    /**
     * The store of the Realm file at path. Opening another path (a new app data folder, as each
     * Robolectric test has) drops the previous store, so it starts empty like a new install.
     */
    static synchronized RealmStore open(String path) {
        if (current == null || !current.path.equals(path)) {
            current = new RealmStore(path);
        }
        return current;
    }

    private final String path;
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Registration> registrations = new ArrayList<>();
    private ThreadPoolExecutor asyncExecutor;

    // Guarded by this: the thread in a write transaction, and the version of the data.
    Thread writer;
    long version;
    // Guarded by this: the records stored since the last commit (by identity).
    private final Map<Object, Boolean> written = new IdentityHashMap<>();

    private RealmStore(String path) {
        this.path = path;
    }

    // region Transactions

    void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            writer = Thread.currentThread();
        }
    }

    /**
     * Ends the current thread's write transaction and lets the change listeners check their
     * results on the main looper.
     */
    void endTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
        }
        Map<Object, Boolean> changed;
        synchronized (this) {
            writer = null;
            version++;
            changed = new IdentityHashMap<>(written);
            written.clear();
        }
        writeLock.unlock();
        postToMainLooper(() -> deliverChanges(changed));
    }

    /**
     * Ends the current thread's write transaction, if it is in one. Changes are not undone.
     */
    void cancelTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            endTransaction();
        }
    }

    /**
     * Runs the task on the store's background thread, one task after another.
     */
    void executeAsync(Runnable task) {
        synchronized (this) {
            if (asyncExecutor == null) {
                asyncExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                    Thread thread = new Thread(r, "realm-async");
                    thread.setDaemon(true);
                    return thread;
                });
                asyncExecutor.allowCoreThreadTimeOut(true);
            }
        }
        asyncExecutor.execute(task);
    }

    static void postToMainLooper(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // endregion

    // region Tables

    /**
     * A copy of the stored records of clazz, in the order they were added.
     */
    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    /**
     * Stores record and the records it links to, and returns the stored object. stored maps the
     * records already handled in this call to their stored objects.
     */
    synchronized Object insert(Object record, Map<Object, Object> stored) {
        Object target = stored.get(record);
        if (target != null) {
            return target;
        }
        List<Object> table = tables.get(record.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(record.getClass(), table);
        }
        if (indexOf(table, record) >= 0) {
            // already stored: left as it is, as Realm does with managed objects
            written.put(record, Boolean.TRUE);
            return record;
        }
        Field key = primaryKey(record.getClass());
        if (key != null) {
            Object id = read(key, record);
            for (Object row : table) {
                if (Objects.equals(read(key, row), id)) {
                    target = row;
                    break;
                }
            }
        }
        boolean added = target == null;
        if (added) {
            target = newInstance(record.getClass());
        }
        stored.put(record, target);
        written.put(target, Boolean.TRUE);
        for (Field field : fields(record.getClass())) {
            write(field, target, storedValue(read(field, record), stored));
        }
        if (added) {
            table.add(target);
            if (target instanceof RealmObject) {
                ((RealmObject) target).realm$store = this;
            }
        }
        version++;
        return target;
    }

    private Object storedValue(Object value, Map<Object, Object> stored) {
        if (value instanceof RealmModel) {
            return insert(value, stored);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmModel ? insert(element, stored) : element);
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /**
     * Removes the record from its table (records linking to it keep their reference, and the
     * records it links to stay stored).
     */
    synchronized void delete(Object record) {
        List<Object> table = tables.get(record.getClass());
        int index = table == null ? -1 : indexOf(table, record);
        if (index < 0) {
            return;
        }
        table.remove(index);
        if (record instanceof RealmObject) {
            ((RealmObject) record).realm$deleted = true;
        }
        version++;
    }

    synchronized void deleteAll() {
        for (List<Object> table : tables.values()) {
            for (Object row : table) {
                if (row instanceof RealmObject) {
                    ((RealmObject) row).realm$deleted = true;
                }
            }
        }
        tables.clear();
        version++;
    }

    // Records may override equals, so they are found by identity.
    private static int indexOf(List<Object> table, Object record) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == record) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A deep copy of value that shares nothing with the store. copies maps the records already
     * copied in this call to their copies.
     */
    static Object detach(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmModel) {
            Object copy = copies.get(value);
            if (copy == null) {
                copy = newInstance(value.getClass());
                copies.put(value, copy);
                for (Field field : fields(value.getClass())) {
                    write(field, copy, detach(read(field, value), copies));
                }
            }
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(detach(element, copies));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    // endregion

    // region Change listeners

    synchronized void addListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        registrations.add(new Registration(results, listener, snapshot(results.rows(), new IdentityHashMap<>())));
    }

    synchronized void removeListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        for (int i = 0; i < registrations.size(); i++) {
            Registration registration = registrations.get(i);
            if (registration.results == results && registration.listener == listener) {
                registrations.remove(i);
                return;
            }
        }
    }

    /**
     * Calls each listener whose results differ (other records, or other field values in them or
     * in the records they link to) from when it was last called or added, or hold a record the
     * commit stored: Realm counts setting a field to the value it had as a change too, and the app
     * stores the records it sets.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliverChanges(Map<Object, Boolean> changed) {
        List<Registration> pending;
        synchronized (this) {
            pending = new ArrayList<>(registrations);
        }
        for (Registration registration : pending) {
            synchronized (this) {
                if (!registrations.contains(registration)) {
                    continue;
                }
                Object snapshot = snapshot(registration.results.rows(), new IdentityHashMap<>());
                if (snapshot.equals(registration.snapshot)
                        && registration.results.rows().stream().noneMatch(changed::containsKey)) {
                    continue;
                }
                registration.snapshot = snapshot;
            }
            ((RealmChangeListener) registration.listener).onChange(registration.results);
        }
    }

    // The values a listener compares: records by identity and field values, lists element-wise.
    private static Object snapshot(Object value, Map<Object, Boolean> seen) {
        if (value instanceof RealmModel) {
            List<Object> snapshot = new ArrayList<>();
            snapshot.add(System.identityHashCode(value));
            if (seen.put(value, Boolean.TRUE) == null) {
                for (Field field : fields(value.getClass())) {
                    snapshot.add(snapshot(read(field, value), seen));
                }
            }
            return snapshot;
        }
        if (value instanceof List) {
            List<Object> snapshot = new ArrayList<>();
            for (Object element : (List<?>) value) {
                snapshot.add(snapshot(element, seen));
            }
            return snapshot;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    private static final class Registration {
        final RealmResults<?> results;
        final RealmChangeListener<?> listener;
        Object snapshot;

        Registration(RealmResults<?> results, RealmChangeListener<?> listener, Object snapshot) {
            this.results = results;
            this.listener = listener;
            this.snapshot = snapshot;
        }
    }

    // endregion

    // region Reflection

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    /**
     * The stored field called name, or null when clazz has none.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object record) {
        try {
            return field.get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object record, Object value) {
        try {
            field.set(record, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + clazz.getName(), e);
        }
    }

    // endregion
}
