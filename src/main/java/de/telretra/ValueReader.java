package de.telretra;

/**
 * This interface defines read methods for primitive and basic types of values.
 */
public interface ValueReader extends FileFormat {
    /**
     * Read a boolean value.
     *
     * @param iTag Tag to read.
     * @return Boolean value.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    boolean readBoolean(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Boxed form of readBoolean; the return type allows null where the primitive form cannot.
     */
    Boolean readBooleanObject(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a byte value.
     *
     * @param iTag Tag to read.
     * @return Byte value.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    byte readByte(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a short value.
     *
     * @param iTag Tag to read.
     * @return Short value.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    short readShort(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a integer value.
     *
     * @param iTag Tag to read.
     * @return Integer value.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    int readInt(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a long value.
     *
     * @param iTag Tag to read.
     * @return Long value.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    long readLong(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads a float value under the given tag. Throws ItemReadException if reading fails.
     */
    float readFloat(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * A second float read under the given tag, declared separately from readFloat. Throws
     * ItemReadException if reading fails.
     */
    float readFloatValue(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * A second long read under the given tag, declared separately from readLong. Throws
     * ItemReadException if reading fails.
     */
    long readLongValue(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a string value.
     *
     * @param iTag Tag to read.
     * @return String value.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    String readLabel(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a array of short values.
     *
     * @param iTag Tag to read.
     * @return Array of short values.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    short[] readShortArray(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a array of int values.
     *
     * @param iTag Tag to read.
     * @return Array of int values.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    int[] readIntArray(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a array of long values.
     *
     * @param iTag Tag to read.
     * @return Array of long values.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    long[] readLongArray(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads an array of float values. Throws ItemReadException if reading fails.
     */
    float[] readFloatArray(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Read a array of enum values.
     *
     * @param iTag   Tag to read.
     * @param iClass Enumeration class.
     * @return Array of enum values.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    Enum[] readEnumArray(final Common.Sized iTag, final Class iClass) throws DataStreamException.ItemReadException;

    /**
     * iEnum is the enumeration class whose constant is returned. Throws ItemReadException if
     * reading fails.
     */
    <E extends Enum> E readEnum(final Common.Sized iTag, final Class<E> iEnum) throws DataStreamException.ItemReadException;

    /**
     * Read a array of strings.
     *
     * @param iTag Tag to read.
     * @return Array of strings.
     * @throws DataStreamException.ItemReadException
     *          If reading fails.
     */
    String[] readStringArray(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads a title string under the given tag. Throws ItemReadException if reading fails.
     */
    String readTitle(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads a name string under the given tag. Throws ItemReadException if reading fails.
     */
    String readName(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads a comment string under the given tag. Throws ItemReadException if reading fails.
     */
    String readComment(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads a summary string under the given tag. Throws ItemReadException if reading fails.
     */
    String readSummary(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads several strings under one tag, declared separately from readStringArray. Throws
     * ItemReadException if reading fails.
     */
    String[] readStrings(final Common.Sized iTag) throws DataStreamException.ItemReadException;

    /**
     * Reads a double value. Throws ItemReadException if reading fails.
     */
    double readDouble(final Common.Sized iTag) throws DataStreamException.ItemReadException;
}
