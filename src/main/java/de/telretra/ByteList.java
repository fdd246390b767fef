/*
 * Growable byte buffer whose first length bytes are the content; the backing array may be larger.
 * Equality and hashing look only at those bytes. Both fields are transient, so serialization
 * writes the length and then exactly that many bytes, and reading sizes the array from that
 * length.
 */
package de.telretra;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class ByteList implements Serializable {
    public static final byte[] EMPTY = new byte[0];
    public transient byte[] bytes;
    public transient int length;

    public ByteList(final int iCapacity) {
        super();
        ensureCapacity(iCapacity);
    }

    public boolean contentEquals(final ByteList iOther) {
        if (iOther == null)
            return false;
        final int theLength = length;
        if (iOther.length != theLength)
            return false;
        // The same array with an equal length must hold equal content, so the byte loop is
        // skipped.
        if (theLength == 0 || bytes == iOther.bytes)
            return true;
        for (int i = theLength - 1; i >= 0; i--)
            if (bytes[i] != iOther.bytes[i])
                return false;
        return true;
    }

    public int capacity() {
        return bytes == null ? 0 : bytes.length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public boolean equals(final Object iObject) {
        if (iObject instanceof ByteList)
            return contentEquals((ByteList)iObject);
        return false;
    }

    @Override
    public int hashCode() {
        int theHash = 1;
        for (int i = 0; i < length; i++)
            theHash = 31 * theHash + bytes[i];
        return theHash;
    }

    private void writeObject(final ObjectOutputStream iOut) throws IOException {
        iOut.defaultWriteObject();
        iOut.writeInt(length);
        if (length > 0)
            iOut.write(bytes, 0, length);
    }

    private void readObject(final ObjectInputStream iIn) throws IOException, ClassNotFoundException {
        iIn.defaultReadObject();
        final int theLength = iIn.readInt();
        // setLength first grows the array to the stream's length, so readFully has room to fill
        // it.
        setLength(theLength);
        if (theLength > 0)
            iIn.readFully(bytes, 0, theLength);
    }

    @Override
    public String toString() {
        final StringBuilder theResult = new StringBuilder();
        theResult.append('(');
        for (int i = 0; i < length; i++) {
            theResult.append(bytes[i]);
            theResult.append(',');
        }
        if (length > 0)
            theResult.delete(theResult.length() - 1, theResult.length());
        theResult.append(')');
        return theResult.toString();
    }

    public void setLength(final int iLength) {
        ensureCapacity(iLength);
        length = iLength;
    }

    public void ensureCapacity(final int iCapacity) {
        final int theCapacity = capacity();
        // A negative request means grow by the default step. Capacity 0 becomes 10; otherwise it
        // grows by the smaller of its size and 10,000,000, so 10 becomes 20 and 20,000,000 becomes
        // 30,000,000. A non-negative request reallocates only when it is larger, so the array
        // never shrinks. Only the first length bytes are copied over.
        if (iCapacity < 0 || iCapacity > theCapacity) {
            int theRequest = iCapacity;
            if (theRequest < 0)
                theRequest = theCapacity == 0 ? 10 : theCapacity + Math.min(10000000, theCapacity);
            final byte[] theBytes = new byte[theRequest];
            if (length > 0)
                System.arraycopy(bytes, 0, theBytes, 0, length);
            bytes = theBytes;
        }
    }

    public byte[] toByteArray() {
        // Returns the backing array itself, which may be longer than getLength; only the first
        // getLength bytes are content.
        return bytes == null ? EMPTY : bytes;
    }
}
