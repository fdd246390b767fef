/*
 * Checked exceptions for reading and writing data streams. Each subclass builds a fixed, readable
 * message from its item, structure or format name, and keeps the cause for chaining.
 */
package de.telretra;

/**
 * Data stream exceptions.
 */
public abstract class DataStreamException extends Exception
{
    /**
     * Kept separately because super(cause) alone would make getMessage return the cause's
     * toString.
     */
    public final String message;

    public DataStreamException(Throwable cause, String message)
    {
        super(cause);
        this.message = message;
    }

    @Override public String getMessage()
    {
        return message;
    }

    @Override public String toString()
    {
        // Example: an ItemReadException for item x prints as "ItemReadException: Error reading
        // item 'x'.".
        return this.getClass().getSimpleName() + ": " + getMessage();
    }

    /**
     * Write item exception.
     */
    public static final class ItemWriteException extends DataStreamException
    {
        public ItemWriteException(Throwable cause, Object item) {
            // String.format renders a null item as the text null.
            super(cause, String.format("Error writing item '%s'.", item));
        }
    }

    /**
     * Read item exception.
     */
    public static final class ItemReadException extends DataStreamException
    {
        public ItemReadException(Throwable cause, Object item) {
            super(cause, String.format("Error reading item '%s'.", item));
        }
    }

    /**
     * Data structure create exception.
     */
    public static final class StructureCreateException extends DataStreamException
    {
        public StructureCreateException(Throwable cause, String structure) {
            super(cause, String.format("Error creating data structure '%s'!", structure));
        }
    }

    /**
     * Read data structure exception.
     */
    public static final class StructureReadException extends DataStreamException
    {
        /**
         * Unlike the other subclasses, it takes no name, so its message is fixed.
         */
        public StructureReadException(Throwable cause) {
            super(cause, "Error reading data structure.");
        }
    }

    /**
     * Write data structure exception.
     */
    public static final class StructureWriteException extends DataStreamException
    {
        public StructureWriteException(Throwable cause, String structure) {
            super(cause, String.format("Error writing data structure '%s'.", structure));
        }
    }

    /**
     * Data writer create exception.
     */
    public static final class WriterCreateException extends DataStreamException
    {
        public WriterCreateException(Throwable cause, String format) {
            super(cause, String.format("Error creating writer object for '%s'.", format));
        }
    }
}
