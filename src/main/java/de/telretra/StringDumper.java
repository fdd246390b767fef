/*
 * Renders a node tree as readable text by acting as the DataWriter that nodes write their fields
 * into. writeObject prints the node's name and lets the node emit "tag=value," pairs into one
 * shared buffer. It then trims the final comma and recurses into the children inside square
 * brackets. Text accumulates across calls, and toString returns everything written so far, so a
 * fresh instance yields one node's dump. flush does nothing.
 */
package de.telretra;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import de.telretra.Common.Sized;

public final class StringDumper implements DataWriter {

    /**
     * One buffer is shared by all field writes and by the recursive writeObject calls. The 10000
     * is only an initial size.
     */
    public final StringBuilder buffer = new StringBuilder(10000);

    public int getVersion() {
        return 65;
    }

    public void flush() {
    }

    public void writeBoolean(final Sized iTag, final boolean iBoolean) {
        // Every scalar field ends with a comma, which writeObject trims after the node's last
        // field. Tags are printed through their toString.
        buffer.append(iTag).append('=').append(iBoolean).append(',');
    }

    public void writeBoxedBoolean(final Sized iTag, final Boolean iBoolean) {
        buffer.append(iTag).append('=').append(iBoolean).append(',');
    }

    /**
     * Comments, tags and strings all print as plain key pairs with no quoting or escaping.
     */
    public void writeComment(final Sized iTag, final String iValue) {
        writeKey(iTag, iValue);
    }

    public void writeByte(final Sized iTag, final byte iByte) {
        buffer.append(iTag).append('=').append(iByte).append(',');
    }

    public void writeShort(final Sized iTag, final short iShort) {
        buffer.append(iTag).append('=').append(iShort).append(',');
    }

    public void writeInt(final Sized iTag, final int iInt) {
        buffer.append(iTag).append('=').append(iInt).append(',');
    }

    public void writeLong(final Sized iTag, final long iLong) {
        buffer.append(iTag).append('=').append(iLong).append(',');
    }

    public void writeReference(Sized iTag, long iTimestamp) {
        // The timestamp is shown as Date.toString, in the default time zone.
        buffer.append(iTag).append('=').append(new Date(iTimestamp)).append(',');
    }

    public void writeFloat(final Sized iTag, final float iFloat) {
        buffer.append(iTag).append('=').append(iFloat).append(',');
    }

    public void writeDouble(final Sized iTag, final double iDouble) {
        buffer.append(iTag).append('=').append(iDouble).append(',');
    }

    public void writeEnum(final Sized iTag, final Enum iEnum) {
        buffer.append(iTag).append('=').append(iEnum).append(',');
    }

    public void writeTag(final Sized iTag, final String iValue) {
        writeKey(iTag, iValue);
    }

    public void writeString(final Sized iTag, final String iString) {
        writeKey(iTag, iString);
    }

    public void writeObject(final AbstractNode iNode) {
        assert iNode != null;
        buffer.append(iNode.getName()).append(" (");
        // Any error thrown by writeTo is swallowed. With assertions enabled the assert raises an
        // AssertionError; otherwise the partial output stays and the dump goes on.
        try {
            iNode.writeTo(this);
        } catch (Throwable theError) {
            assert false;
        }
        // Removes the last character if it is the comma left by the last field. If the node wrote
        // no fields, nothing is removed.
        if (buffer.charAt(buffer.length() - 1) == ',') {
            // The buffer always holds at least "name (", so reading its last character is always
            // in range.
            buffer.setLength(buffer.length() - 1);
        }
        // Example: a node writing a=1 with children writing b=2 and c=3 gives "Parent (a=1\n[Child
        // (b=2),\nChild2 (c=3)])".
        if (iNode.hasChildren()) {
            buffer.append("\n[");
            final List theList = iNode.getChildren();
            assert theList != null;
            final Iterator theIterator = theList.iterator();
            while (theIterator.hasNext()) {
                // Each child must be an AbstractNode; any other element throws ClassCastException.
                final AbstractNode theNode = (AbstractNode)theIterator.next();
                writeObject(theNode);
                buffer.append(',').append('\n');
            }
            if (!theList.isEmpty()) {
                // Removes the ",\n" added after the last child. This is skipped for an empty list
                // so the "[" is not cut, which leaves "\n[]".
                buffer.setLength(buffer.length() - 2);
            }
            buffer.append("]");
        }
        buffer.append(")");
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    public void writeKey(Sized iKey, final String iValue) {
        buffer.append(iKey).append('=').append(iValue).append(',');
    }

    public void writeKeys(Sized iKey, final String[] iValues) {
        // Array fields print as "tag=[v1,v2]," like other fields; null and empty arrays both
        // give "tag=[],".
        buffer.append(iKey).append('=').append('[');
        if (iValues != null && iValues.length > 0) {
            for (String theValue : iValues)
                buffer.append(theValue).append(',');
            // Removes the comma after the last element, so {"x","y"} prints as "tag=[x,y],".
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']').append(',');
    }

    public void writeShortArray(final Sized iTag, final short[] iShorts) {
        buffer.append(iTag).append('=').append('[');
        // Same layout as writeKeys: null and empty arrays both give "tag=[],".
        if (iShorts != null && iShorts.length > 0) {
            for (short theValue : iShorts)
                buffer.append(theValue).append(',');
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']').append(',');
    }

    public void writeIntArray(Sized iTag, int[] iInt) {
        buffer.append(iTag).append('=').append('[');
        if (iInt != null && iInt.length > 0) {
            for (int theValue : iInt)
                buffer.append(theValue).append(',');
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']').append(',');
    }

    public void writeLongArray(Sized iTag, long[] iLong) {
        buffer.append(iTag).append('=').append('[');
        if (iLong != null && iLong.length > 0) {
            for (long theValue : iLong)
                buffer.append(theValue).append(',');
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']').append(',');
    }

    public void writeFloatArray(Sized iTag, float[] iFloat) {
        buffer.append(iTag).append('=').append('[');
        if (iFloat != null && iFloat.length > 0) {
            for (float theValue : iFloat)
                buffer.append(theValue).append(',');
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']').append(',');
    }

    public void writeEnumArray(Sized iTag, Enum[] iEnum, Enum iValid) {
        buffer.append(iTag).append('=').append('[');
        if (iEnum != null && iEnum.length > 0) {
            // Enum values are printed through their toString.
            for (Enum theValue : iEnum)
                buffer.append(theValue).append(',');
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']').append(',');
    }

    public void writeStringArray(final Sized iTag, final String[] iStrings) {
        // String arrays share writeKeys' layout.
        writeKeys(iTag, iStrings);
    }
}
