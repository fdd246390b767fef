/*
 * Fixed-size, read-only list backed by an array fixed at construction. An empty or null input is
 * stored as a null array, so size, isEmpty, last and toArray all treat null as the empty case.
 * Iteration goes through ArrayIterator. Equality compares content, against another ImmutableArray
 * or, through equalsList, against an ObjectArray.
 */
package de.telretra;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class ImmutableArray<T>
    implements Serializable, RandomAccess, Iterable<T> {
    public class ArrayIterator
        implements Iterator<T> {
        private static final boolean assertionsDisabled = true;
        public int cursor = 0;

        @Override
        public final boolean hasNext() {
            return (cursor < size());
        }

        @Override
        public final T next() {
            if (!assertionsDisabled && (cursor >= size())) {
                throw new AssertionError();
            } else {
                try {
                    Object[] elements = elementsOf(ImmutableArray.this);
                    return (T) elements[cursor++];
                } catch (IndexOutOfBoundsException ignore) {
                    // An index past the end ends the iteration and yields null instead of
                    // throwing.
                    cursor = size();
                    return null;
                }
            }
        }

        @Override
        public void remove() {
            // With assertions disabled this does nothing, and no element is removed.
            if (!assertionsDisabled) {
                throw new AssertionError();
            }
        }
    }

    private static final boolean assertionsDisabled = true;

    public ImmutableArray(Object... values) {
        super();
        // The clone keeps later changes to the caller's array out of this one.
        elements = ((values == null) || (values.length == 0)) ?
            null : values.clone();
    }

    /**
     * Returns the backing array itself, not a copy.
     */
    public static Object[] elementsOf(ImmutableArray array) {
        return array.elements;
    }

    public final boolean contentEquals(ImmutableArray object) {
        return ((this == object) ||
            ((object != null) &&
            Arrays.equals(elements, object.elements)));
    }

    public final int size() {
        return ((elements == null) ? 0 : elements.length);
    }

    public final boolean isEmpty() {
        return (elements == null);
    }

    @Override
    public boolean equals(Object obj) {
        // An ObjectArray is compared through equalsList; any other type is unequal.
        if (obj instanceof ObjectArray) {
            return equalsList((ObjectArray) obj);
        } else {
            return ((obj instanceof ImmutableArray) ?
                contentEquals((ImmutableArray) obj) : false);
        }
    }

    public final boolean equalsList(ObjectArray list) {
        if (list == null) {
            return false;
        } else if (this.size() != list.size()) {
            return false;
        } else {
            // Sizes are checked first, then this array is wrapped so that ObjectArray's own
            // comparison decides.
            ObjectArray temp = new ObjectArray(this.elements);
            return temp.equalsArray(list);
        }
    }

    /**
     * No bounds check runs. An index outside the range throws ArrayIndexOutOfBoundsException, and
     * any index on an empty array throws NullPointerException.
     */
    public final T get(int index) {
        if (!assertionsDisabled && ((index < 0) || (index >= size()))) {
            throw new AssertionError();
        } else {
            return (T) elements[index];
        }
    }

    /**
     * Searches from index to the end, matching null by identity and anything else with equals, and
     * returns -1 when nothing matches. For example, searching "b" from 1 in [a, b, b] returns 1.
     */
    public final int indexFrom(Object obj, int index) {
        int i;
        if (obj == null) {
            for (i = index; i < size(); i++) {
                if (elements[i] == null) {
                    return i;
                }
            }
        } else {
            for (i = index; i < size(); i++) {
                if (obj.equals(elements[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final int indexOf(Object obj) {
        return indexFrom(obj, 0);
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayIterator();
    }

    public final T last() {
        return (isEmpty()) ? null : (T) elements[size() - 1];
    }

    /**
     * Every instance hashes to 0, which keeps hashCode consistent with equals, including equality
     * with an ObjectArray.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Returns null rather than an empty array when empty.
     */
    public final Object[] toArray() {
        return (isEmpty()) ?
            null : elements.clone();
    }

    public ImmutableArray(ObjectArray list) {
        super();
        // An empty or null list gives the empty state; otherwise the elements come from the list's
        // snapshot.
        elements = ((list == null) || (list.isEmpty())) ?
            null : list.snapshot().toArray();
    }

    public static <T> ImmutableArray<T> of(T... values) {
        return new ImmutableArray<>(values);
    }

    /**
     * Null means empty; it is never an empty array.
     */
    public final Object[] elements;
}
