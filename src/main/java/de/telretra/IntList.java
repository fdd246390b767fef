/*
 * Growable int list in which the first count slots of values hold the elements. add grows the
 * array on demand through ensureCapacity(-1). Equality and toString consider only those count
 * slots, never the spare capacity.
 */
package de.telretra;

import java.io.Serializable;

public final class IntList implements Serializable {
    public static final int[] EMPTY = new int[0];

    public transient int[] values;
    public transient int count;

    public IntList(final int iCapacity) {
        super();
        ensureCapacity(iCapacity);
    }

    public boolean contentEquals(final IntList iOther) {
        if (iOther == null)
            return false;
        final int theLength = count;
        if (iOther.count != theLength)
            return false;
        if (theLength == 0 || values == iOther.values)
            return true;
        for (int i = theLength - 1; i >= 0; i--)
            if (values[i] != iOther.values[i])
                return false;
        return true;
    }

    @Override
    public boolean equals(final Object iObject) {
        if (iObject instanceof IntList)
            return contentEquals((IntList)iObject);
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public void clear() {
        // Only the count is reset. The array and its old values stay, and later adds overwrite
        // them.
        count = 0;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        final StringBuilder theResult = new StringBuilder(1000);
        theResult.append('(');
        for (int i = 0; i < count; i++) {
            // A comma goes before every element after the first, so 3 then 4 prints as "(3,4)" and
            // an empty list as "()".
            if (i > 0)
                theResult.append(',');
            theResult.append(values[i]);
        }
        theResult.append(')');
        return theResult.toString();
    }

    public void add(final int iValue) {
        // Growth happens only when the array is full. The first add on an empty list allocates 10
        // slots.
        if (count >= capacity())
            ensureCapacity(-1);
        values[count++] = iValue;
    }

    public void ensureCapacity(final int iCapacity) {
        final int theCapacity = capacity();
        if (iCapacity < 0 || iCapacity > theCapacity) {
            int theRequest = iCapacity;
            // Same step as ByteList: 0 becomes 10; otherwise capacity grows by the smaller of
            // itself and 10,000,000, so 10 becomes 20. The first count values are copied into the
            // new array.
            if (theRequest < 0)
                theRequest = theCapacity == 0 ? 10 : theCapacity + Math.min(10000000, theCapacity);
            final int[] theValues = new int[theRequest];
            if (count > 0)
                System.arraycopy(values, 0, theValues, 0, count);
            values = theValues;
        }
    }

    public int capacity() {
        return values == null ? 0 : values.length;
    }

    public int get(final int iIndex) {
        // Checked only when assertions are enabled; without them only the array bound applies.
        assert iIndex >= 0 && iIndex < count;
        return values[iIndex];
    }
}
