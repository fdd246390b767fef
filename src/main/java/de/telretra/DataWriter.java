/*
 * Contract for writers that serialise node trees. writeObject emits a whole AbstractNode, and the
 * typed methods each emit one value described by a Common.Sized, failing with ItemWriteException.
 */
package de.telretra;

/**
 * Interface of data stream writers.
 */
public interface DataWriter extends FileFormat
{
    /**
     * Fails with StructureWriteException, unlike the per-item methods, which throw
     * ItemWriteException.
     */
    void writeObject(AbstractNode parent) throws DataStreamException.StructureWriteException;
    void writeByte(Common.Sized info, byte item) throws DataStreamException.ItemWriteException;
    void writeDouble(Common.Sized info, double item) throws DataStreamException.ItemWriteException;
    void writeFloat(Common.Sized info, float item) throws DataStreamException.ItemWriteException;
    void writeInt(Common.Sized info, int item) throws DataStreamException.ItemWriteException;
    void writeLong(Common.Sized info, long item) throws DataStreamException.ItemWriteException;
    /**
     * Takes a boxed Boolean, so a null value can reach the writer, unlike writeBoolean.
     */
    void writeBoxedBoolean(Common.Sized info, Boolean item) throws DataStreamException.ItemWriteException;
    void writeEnum(Common.Sized info, Enum item) throws DataStreamException.ItemWriteException;
    void writeString(Common.Sized info, String item) throws DataStreamException.ItemWriteException;
    void writeShort(Common.Sized info, short item) throws DataStreamException.ItemWriteException;
    void writeBoolean(Common.Sized info, boolean item) throws DataStreamException.ItemWriteException;
    void writeFloatArray(Common.Sized info, float[] item) throws DataStreamException.ItemWriteException;
    void writeIntArray(Common.Sized info, int[] item) throws DataStreamException.ItemWriteException;
    void writeLongArray(Common.Sized info, long[] item) throws DataStreamException.ItemWriteException;
    /**
     * elementType is given separately from items, so an enum value is available even for an empty
     * or all-null array.
     */
    void writeEnumArray(Common.Sized info, Enum[] items, Enum elementType) throws DataStreamException.ItemWriteException;
    void writeStringArray(Common.Sized info, String[] item) throws DataStreamException.ItemWriteException;
    void writeShortArray(Common.Sized info, short[] item) throws DataStreamException.ItemWriteException;
    /**
     * Writes a reference to another record as its long index rather than the record itself.
     */
    void writeReference(Common.Sized info, long recordIndex) throws DataStreamException.ItemWriteException;
    void writeKey(Common.Sized info, String item) throws DataStreamException.ItemWriteException;
    void writeKeys(Common.Sized info, String[] items) throws DataStreamException.ItemWriteException;
    /**
     * Comments and tags go through the same Sized-described item path as data values.
     */
    void writeComment(Common.Sized info, String comment) throws DataStreamException.ItemWriteException;
    void writeTag(Common.Sized info, String tag) throws DataStreamException.ItemWriteException;
}
