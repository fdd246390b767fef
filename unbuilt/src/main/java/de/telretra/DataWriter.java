package de.telretra;

/**
 * Interface of data stream writers.
 */
public interface DataWriter extends FileFormat
{
    /**
     * Failure to write a whole structure is a StructureWriteException. Every single-item write
     * reports its failure as an ItemWriteException.
     */
    void writeObject(AbstractNode parent) throws DataStreamException.StructureWriteException;
    void writeByte(DataItem.Sized info, byte item) throws DataStreamException.ItemWriteException;
    void writeDouble(DataItem.Sized info, double item) throws DataStreamException.ItemWriteException;
    void writeFloat(DataItem.Sized info, float item) throws DataStreamException.ItemWriteException;
    void writeInt(DataItem.Sized info, int item) throws DataStreamException.ItemWriteException;
    void writeLong(DataItem.Sized info, long item) throws DataStreamException.ItemWriteException;
    /**
     * Unlike writeBoolean, this takes a Boolean, which may be null.
     */
    void writeBoxedBoolean(DataItem.Sized info, Boolean item) throws DataStreamException.ItemWriteException;
    void writeEnum(DataItem.Sized info, Enum item) throws DataStreamException.ItemWriteException;
    void writeString(DataItem.Sized info, String item) throws DataStreamException.ItemWriteException;
    void writeShort(DataItem.Sized info, short item) throws DataStreamException.ItemWriteException;
    void writeBoolean(DataItem.Sized info, boolean item) throws DataStreamException.ItemWriteException;
    void writeFloatArray(DataItem.Sized info, float[] item) throws DataStreamException.ItemWriteException;
    void writeIntArray(DataItem.Sized info, int[] item) throws DataStreamException.ItemWriteException;
    void writeLongArray(DataItem.Sized info, long[] item) throws DataStreamException.ItemWriteException;
    void writeEnumArray(DataItem.Sized info, Enum[] items, Enum elementType) throws DataStreamException.ItemWriteException;
    void writeStringArray(DataItem.Sized info, String[] item) throws DataStreamException.ItemWriteException;
    void writeShortArray(DataItem.Sized info, short[] item) throws DataStreamException.ItemWriteException;
    /**
     * Refers to another record by its index instead of writing its contents.
     */
    void writeReference(DataItem.Sized info, long recordIndex) throws DataStreamException.ItemWriteException;
    void writeKey(DataItem.Sized info, String item) throws DataStreamException.ItemWriteException;
    void writeKeys(DataItem.Sized info, String[] items) throws DataStreamException.ItemWriteException;
    void writeComment(DataItem.Sized info, String comment) throws DataStreamException.ItemWriteException;
    void writeTag(DataItem.Sized info, String tag) throws DataStreamException.ItemWriteException;
}
