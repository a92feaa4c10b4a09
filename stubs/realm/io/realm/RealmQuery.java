// Stand-in for Realm Java's io.realm.RealmQuery (Realm can't run on a desktop JVM): conditions on
// the stored records of one class, tested in Java. A field name may be a dotted path through
// linked records ("cloudObject.id"); a null link on the way reads as null. Conditions in a row are
// ANDed, or() separates alternatives, and AND binds tighter than OR, as in Realm; sort() orders
// the results wherever it appears in the chain. Unknown fields throw IllegalArgumentException.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private static final Object BEGIN_GROUP = new Object();
    private static final Object END_GROUP = new Object();
    private static final Object OR = new Object();
    private static final Object AND = new Object();

    final RealmStore store;
    private final Class<E> clazz;
    // Conditions and the group/or/and markers, in the order they were given.
    private final List<Object> terms = new ArrayList<>();
    private List<Field> sortPath;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        final List<String> list = Arrays.asList(values);
        return add(fieldName, list::contains);
    }

    public RealmQuery<E> beginGroup() {
        terms.add(BEGIN_GROUP);
        return this;
    }

    public RealmQuery<E> endGroup() {
        terms.add(END_GROUP);
        return this;
    }

    public RealmQuery<E> or() {
        terms.add(OR);
        return this;
    }

    public RealmQuery<E> and() {
        terms.add(AND);
        return this;
    }

    /**
     * Ascending, nulls first. Strings compare ignoring case first, then upper case before lower
     * case ("apple" before "Banana", "Apple" before "apple").
     */
    public RealmQuery<E> sort(String fieldName) {
        sortPath = path(fieldName);
        return this;
    }

    /**
     * Live results: they run this query again when read after the data changed.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * The first stored record that matches (after sorting), or null when none does.
     */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (Object row : store.rows(clazz)) {
            if (matches(row)) {
                rows.add((E) row);
            }
        }
        if (sortPath != null) {
            rows.sort((a, b) -> compare(value(a, sortPath), value(b, sortPath)));
        }
        return rows;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        terms.add(new Condition(path(fieldName), test));
        return this;
    }

    private List<Field> path(String fieldName) {
        List<Field> path = new ArrayList<>();
        Class<?> type = clazz;
        for (String name : fieldName.split("\\.", -1)) {
            Field field = type == null ? null : RealmStore.field(type, name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                        + clazz.getSimpleName() + "'.");
            }
            path.add(field);
            type = RealmModel.class.isAssignableFrom(field.getType()) ? field.getType() : null;
        }
        return path;
    }

    private static Object value(Object record, List<Field> path) {
        Object value = record;
        for (Field field : path) {
            if (value == null) {
                return null;
            }
            value = RealmStore.read(field, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int result = ((String) a).compareToIgnoreCase((String) b);
            return result != 0 ? result : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    // region Evaluation: alternatives (OR) of terms (AND) of conditions or groups

    private boolean matches(Object row) {
        return alternatives(row, new int[]{0});
    }

    // Every part is evaluated (& and | do not short-circuit), so the cursor passes over all terms.
    private boolean alternatives(Object row, int[] at) {
        boolean result = conjunction(row, at);
        while (at[0] < terms.size() && terms.get(at[0]) == OR) {
            at[0]++;
            result |= conjunction(row, at);
        }
        return result;
    }

    private boolean conjunction(Object row, int[] at) {
        boolean result = true;
        while (at[0] < terms.size()) {
            Object term = terms.get(at[0]);
            if (term == OR || term == END_GROUP) {
                break;
            }
            at[0]++;
            if (term == BEGIN_GROUP) {
                result &= alternatives(row, at);
                if (at[0] < terms.size() && terms.get(at[0]) == END_GROUP) {
                    at[0]++;
                }
            } else if (term != AND) {
                result &= ((Condition) term).test(row);
            }
        }
        return result;
    }

    private static final class Condition {
        final List<Field> path;
        final Predicate<Object> test;

        Condition(List<Field> path, Predicate<Object> test) {
            this.path = path;
            this.test = test;
        }

        boolean test(Object row) {
            return test.test(value(row, path));
        }
    }

    // endregion
}
