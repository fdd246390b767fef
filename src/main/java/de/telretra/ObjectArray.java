/*
 * Growable list whose backing array is created with the element class given at construction, so
 * the array's runtime type matches that class. Content lives in elements[0..size); add doubles
 * capacity when the array is full, and removal shifts later elements down. The iterator walks the
 * live array and can remove the element it last returned through removeAt. Equality is
 * element-wise and also accepts an ImmutableArray by delegating to its equalsList.
 */
package de.telretra;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.RandomAccess;

public class ObjectArray<T> implements Serializable, RandomAccess, Iterable<T>     {

    /**
     * Iterator over the live array; cursor is the next index to return, and lastRet is the index
     * last returned, or -1 when nothing may be removed.
     */
    public class Itr implements Iterator {
        @Override
        public boolean hasNext() {
            return (cursor < size);
        }
        /**
         * Past the end this returns null instead of throwing; the assert fires only with
         * assertions enabled.
         */
        @Override
        public Object next() {
            assert (cursor < size);
            int i = cursor;
            if (i >= size)
                return null;
            try {
                Object[] elementData = elements;
                Object element = elementData[i];
                cursor = i + 1;
                lastRet = i;
                return element;
            }
            catch(IndexOutOfBoundsException e) {
                return null;
            }
        }

        @Override
        public void remove() {
            if (lastRet == -1)
                throw new IllegalStateException();
            try {
                removeAt(lastRet);
                // Removal shifts later elements left, so the cursor steps back one to avoid
                // skipping the element that moved into the freed slot.
                if (lastRet < cursor)
                    cursor--;
                lastRet = -1;
            } catch (IndexOutOfBoundsException ex) {
                // A stale index means the array changed outside this iterator.
                throw new ConcurrentModificationException();
            }
        }
        public int cursor = 0;
        public int lastRet = -1;
    }
    
    public static     ObjectArray of(Class type) {
        return new     ObjectArray(type);
    }
    
    /**
     * A null type falls back to Object.class; no array is allocated until the first growth.
     */
    public     ObjectArray(Class type) {
        this.type = (type == null) ? Object.class : type;
    }

    public     ObjectArray(Class type, int initialCapacity) {
        this.type = (type == null) ? Object.class : type;
        this.ensureCapacity(initialCapacity);
    }

    /**
     * Wraps the given array directly without copying and takes its component type; every slot
     * counts as content, so size equals the array length.
     */
    public     ObjectArray(Object... array) {
        assert (array != null);
        this.type = array.getClass().getComponentType();
        this.elements = array;
        this.size = array.length;
    }

    /**
     * Grows to 10 slots on first use and doubles after that, so with 10 elements stored the next
     * add raises capacity to 20. An element not assignable to type makes the typed array throw
     * ArrayStoreException.
     */
    public final void add(Object element) {
        if (size >= capacity())
            ensureCapacity(capacity()==0 ? 10 : capacity() * 2);
        elements[size++] = element;
    }
    
    /**
     * Replaces rather than appends: the current content is cleared first, and null input leaves
     * the list empty.
     */
    public final void addAll(Object... elements) {
        this.clear();
        if (elements == null)
            return;
        for (Object e : elements)
            this.add(e);
    }

    public final void clear() {
        clear(false);
    }
    /**
     * Nulls every slot so old elements can be collected; free also drops the array, making
     * capacity 0. Returns at once when no array exists.
     */
    public void clear(boolean free) {
        if (elements == null)
                return;
        Arrays.fill(elements, null);
        if (free) {
            this.elements = null;
        }
        this.size = 0;
    }

    /**
     * The copy has the same type, and setSize gives it exactly size slots; the elements themselves
     * are shared, not cloned.
     */
    public     ObjectArray copy() {
        ObjectArray temp = new     ObjectArray(this.type);
        if (!this.isEmpty()) {
            temp.setSize(this.size());
            System.arraycopy(this.elements, 0, temp.elements, 0, this.size());
        }
        return temp;
    }
    
    public     ImmutableArray toImmutable() {
        return new ImmutableArray(this);
    }

    /**
     * Releases other's array first, so after setSize its capacity equals this size; other keeps
     * its own element type.
     */
    public final void copyTo(     ObjectArray other) {
        other.clear(true);
        other.setSize(this.size());
        if (!this.isEmpty()) {
            System.arraycopy(this.elements, 0, other.elements, 0, this.size());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectArray) {
            return equalsArray((ObjectArray)other);
        } else {
            return (other instanceof ImmutableArray) ?
                equalsImmutable((ImmutableArray)other) :
                false;
        }
    }

    /**
     * Compares sizes, then each pair with equals, treating two nulls as equal; spare capacity is
     * ignored.
     */
    public final boolean equalsArray(     ObjectArray other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (other.size != this.size)
            return false;
        if (this.size == 0)
            return true;
        for (int i = 0; i < this.size; i++) {
            Object element1 = this.elements[i];
            Object element2 = other.elements[i];
            if (element1 == null ? element2 != null : !element1.equals(element2))
                return false;
        }
        return true;
    }
    
    public final boolean equalsImmutable(ImmutableArray other) {
        return other == null ? false : other.equalsList(this);
    }
    
    public final int capacity() {
        return this.elements == null ? 0 : this.elements.length;
    }

    public final void ensureCapacity(int minCapacity) {
        if (minCapacity <= this.capacity())
            return;
        Object[] temp = newArray(type, minCapacity);
        int length = this.size;
        if (length > 0)
            System.arraycopy(this.elements, 0, temp, 0, length);
        this.elements = temp;
    }
    
    public final Object first() {
        return (size == 0) ? null : this.elements[0];
    }

    @SuppressWarnings("unchecked")
    public final T get(int index) {
        assert ( (index >= 0) && (index < this.size));
        return (T) this.elements[index];
    }

    /**
     * A constant hash stays consistent with the element-wise equals, including equality with an
     * ImmutableArray.
     */
    @Override
    public int hashCode() {
        return 0;
    }
    
    public final int indexOf(Object element) {
        return indexOf(element, 0);
    }
    
    public final boolean isEmpty() {
        return (size == 0);
    }

    @Override
    public final Iterator iterator() {
        return new Itr();
    }
    
    /**
     * Returns the backing array itself, not a copy; it may be null or longer than size.
     */
    public final Object[] toArray() {
        return elements;
    }

    /**
     * Returns the last element without removing it, or null when empty.
     */
    public final Object pop() {
        Object[] a = elements;
        int position = size;
        return (position == 0) ? null : a[position-1];
    }
    
    /**
     * With size 4, removing index 1 copies indices 2 and 3 down to 1 and 2, clears slot 3 and
     * leaves size 3.
     */
    public final void removeAt(int index) {
        assert ( (index >= 0) && (index < this.size));
        Object[] elementData = elements;
        int length = size;
        System.arraycopy(elementData, index+1, elementData, index, length - index - 1);
        elements[--size] = null;
    }

    /**
     * Removes only the first element equal to the argument.
     */
    public final boolean remove(Object element) {
        assert (element != null);
        int index = indexOf(element);
        if (index < 0)
            return false;
        this.removeAt(index);
        return true;
    }

    /**
     * Only grows capacity, never shrinks it; when it reallocates, ensureCapacity keeps the first
     * size elements.
     */
    public final void setSize(int newSize) {
        ensureCapacity(newSize);
        this.size = newSize;
    }

    public final int size() {
        return this.size;
    }

    /**
     * Reallocates to exactly size slots, so capacity equals size until the next add doubles it;
     * returns this for chaining.
     */
    public ObjectArray trimToSize() {
        Object[] a = elements;
        if (a != null && a.length != size) {
            Object[] array = newArray(type, size);
            System.arraycopy(elements, 0, array, 0, size);
            elements = array;
        }
        return this;
    }

    /**
     * Scans forward from index; a null argument matches null slots, and any other argument is
     * matched through its own equals.
     */
    public final int indexOf(Object element, int index) {
        int size = this.size();
        if (element == null) {
            for (int pos = index; pos < size; pos ++) {
                if (this.elements[pos] == null)
                    return pos;
            }
            return -1;
        }
        for (int pos = index; pos < size; pos ++) {
            if (element.equals(this.elements[pos]))
                return pos;
        }
        return -1;
    }
    
    /**
     * Array.newInstance gives an array whose runtime type is aClass[]; for a primitive class the
     * Object[] cast would fail.
     */
    public final Object[] newArray(Class aClass, int length) {
        return (Object[])Array.newInstance(aClass, length);
    }
    
    /**
     * elements stays null until the first growth, and only its first size slots hold content.
     */
    public final Class type;
    public Object[] elements;
    public int size;

    public final void append(Object element) { add(element); }

    public final void reserve(int minCapacity) { ensureCapacity(minCapacity); }

    /** Replaces the content with the given elements. */
    public final void setAll(Object... elements) {
        clear();
        if (elements != null) addAll(elements);
    }

    /** A copy of the current content. */
    public final ObjectArray snapshot() { return copy(); }

    /** Drops the spare capacity once the content is final. */
    public ObjectArray seal() { return trimToSize(); }

    /**
     * Same result as toImmutable; the elements need not be strings.
     */
    public ImmutableArray toStringList() { return toImmutable(); }
}
