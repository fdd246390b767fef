/*
 * ValueReader that supplies no data. Reads return null for objects and arrays, zero for numbers,
 * false for plain booleans and the first constant for enums. It reports version 65, and flush and
 * reset do nothing. Because no read depends on its key, any entry read from it gets the same empty
 * values.
 */
package de.telretra;

public final class NullValueSource
    implements ValueReader {
    @Override
    public int getVersion() {
        // The same constant version for every instance.
        return 65;
    }

    @Override
    public void flush() {
        // Nothing is buffered.
    }

    public void reset() {
        // Nothing.
    }

    @Override
    public long[] readLongArray(Common.Sized key) {
        return null;
    }

    @Override
    public short[] readShortArray(Common.Sized key) {
        return null;
    }

    @Override
    public Enum[] readEnumArray(Common.Sized key, Class type) {
        return null;
    }

    @Override
    public <E extends Enum> E readEnum(Common.Sized key, Class<E> type) {
        // Returns the first declared constant of type, whatever the key. An enum without constants
        // makes this throw ArrayIndexOutOfBoundsException.
        return type.getEnumConstants()[0];
    }

    @Override
    public String[] readStringArray(Common.Sized key) {
        return null;
    }

    @Override
    public short readShort(Common.Sized key) {
        return 0;
    }

    /**
     * Unlike readBoolean, which gives false, this boxed variant returns null.
     */
    @Override
    public Boolean readBooleanObject(Common.Sized key) {
        return null;
    }

    @Override
    public byte readByte(Common.Sized key) {
        return 0;
    }

    @Override
    public String readName(Common.Sized key) {
        return null;
    }

    @Override
    public String readLabel(Common.Sized key) {
        return null;
    }

    @Override
    public String[] readStrings(Common.Sized key) {
        return null;
    }

    @Override
    public double readDouble(Common.Sized key) {
        return 0.0;
    }

    @Override
    public int[] readIntArray(Common.Sized key) {
        return null;
    }

    @Override
    public String readTitle(Common.Sized key) {
        return null;
    }

    @Override
    public int readInt(Common.Sized key) {
        return 0;
    }

    @Override
    public float readFloat(Common.Sized key) {
        return 0.0F;
    }

    @Override
    public long readLong(Common.Sized key) {
        return 0L;
    }

    @Override
    public String readSummary(Common.Sized key) {
        return null;
    }

    @Override
    public boolean readBoolean(Common.Sized key) {
        return false;
    }

    @Override
    public String readComment(Common.Sized key) {
        return null;
    }

    @Override
    public float readFloatValue(Common.Sized key) {
        return 0.0F;
    }

    @Override
    public long readLongValue(Common.Sized key) {
        return 0L;
    }

    @Override
    public float[] readFloatArray(Common.Sized key) {
        return null;
    }
}
