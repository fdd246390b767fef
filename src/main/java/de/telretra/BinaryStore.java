/*
 * Serializes a tree of AbstractNode objects and their typed fields to a big-endian binary stream
 * and reads it back, covering both the ValueReader and the DataWriter side. Writers come from
 * create, which writes the header tag, the format ID, version 65, the DeviceInfo schema and an
 * account flag, or from openForAppend, which adds to an existing file without writing a header.
 * The reading constructor takes the first entry of a zip archive, or the plain file if there is no
 * entry, then checks the header and format ID and loads the version and the schema. Each write
 * method appends one value and advances position by its byte count, and each read method consumes
 * the matching bytes, so values must be read in the order and with the key sizes they were
 * written. Node trees are stored as a type tag, the node's own fields and, for nodes with
 * children, a count followed by each child in turn.
 */
package de.telretra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.DataStreamException.StructureCreateException;
import de.telretra.DataStreamException.StructureReadException;
import de.telretra.DataStreamException.StructureWriteException;
import de.telretra.DataStreamException.WriterCreateException;
import de.telretra.FileFormat.FileFormatKey;

/**
 * Reads and writes data in the binary GARROTEC format.
 */
public final class BinaryStore implements ValueReader, DataWriter {

    /**
     * Number of bytes that can be read, -1 if unknown.
     */
    public final long length;

    /**
     * File that is read from or written to; the no-argument constructor leaves it null.
     */
    public final File file;

    /**
     * Schema that is stored at the start of the data.
     */
    public final DeviceInfo schema;

    /**
     * Thread that's opened the store for writing, not set if only reading is
     * done.
     */
    public Thread owner;

    /**
     * Internal output stream that actually writes the data.
     */
    public DataOutputStream output;

    /**
     * Internal input stream that's used for reading.
     */
    public DataInputStream input;

    /**
     * Number of bytes read or written so far.
     */
    public long position;

    /**
     * We need a cache for fast enum lookup.
     */
    public final Map enumCache;

    /**
     * When reading, we may need to know version.
     */
    public int version;

    /**
     * Zip stream of a compressed file, kept open while its entry is read.
     */
    public ZipInputStream zipStream;

    /**
     * Creates a store with no file, no streams, no schema and version 0; with input null,
     * hasMoreData returns false.
     */
    public BinaryStore() {
        this.file = null;
        this.length = -1;
        this.schema = null;
        this.enumCache = null;
        this.version = 0;
    }

    /**
     * Creates a new binary file and writes the header and the schema.
     *
     * @param target the file to be written to
     * @param schema the schema
     * @throws WriterCreateException
     */
    public static DataWriter create(File target, DeviceInfo schema) throws WriterCreateException, StructureWriteException, ItemWriteException {
        // The writing constructor sets length to -1 and version to 65. The stream is attached
        // afterwards so that the header can be written through the normal write methods.
        BinaryStore result = new BinaryStore(target, schema);
        try {
            // A 10000-byte buffer sits under the DataOutputStream; opening the FileOutputStream
            // this way truncates an existing file.
            result.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target), 10000));
            // Every write method asserts that the calling thread is owner, so owner must be set
            // before the first tag is written.
            result.owner = Thread.currentThread();
            result.writeTag(FileFormatKey.HEADER, "GARROTEC");
            result.writeTag(FileFormatKey.ID, result.formatName());
            // This value matches the version that the writing constructor stores in the version
            // field.
            result.writeInt(FileFormatKey.VERSION, 65);
            // writeObject sets owner to the current thread itself and clears it to null in its
            // finally block.
            result.writeObject(schema);
            // Restores owner after writeObject cleared it; without this, the owner assertion in
            // writeBoolean fails when assertions are enabled.
            result.owner = Thread.currentThread();
            // Writers from create always record that no account follows the schema. The reading
            // constructor reads this flag and, when it is true, reads one more node.
            result.writeBoolean(FileFormatKey.HAS_ACNT, false);
            return result;
        } catch (IOException caught) {
            // flush releases and nulls the output stream so that a half-written file is not left
            // open. An IOException is wrapped; any other throwable is rethrown unchanged.
            result.flush();
            throw new DataStreamException.WriterCreateException(caught, "binary");
        } catch (Throwable caught) {
            result.flush();
            throw caught;
        }
    }

    /**
     * Open binary file for append.
     *
     * @param target file that's used
     * @return data writer
     * @throws WriterCreateException
     */
    public static DataWriter openForAppend(File target) throws WriterCreateException {
        // Appending needs an existing file; a missing one fails with the file's name and no cause.
        if (!target.exists()) {
            throw new WriterCreateException(null, target.getName());
        }
        try {
            // No header or schema is written here: new values go after the file's current end.
            // Because position starts at 0, it counts only the bytes this writer appends.
            de.telretra.BinaryStore result = new BinaryStore(target, null);
            // The true argument opens the FileOutputStream in append mode instead of truncating
            // the file.
            result.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target, true), 10000));
            result.owner = Thread.currentThread();
            return result;
        } catch (IOException caught) {
            throw new WriterCreateException(caught, "binary");
        }
    }

    @Override
    public void writeComment(Common.Sized key, String comment) throws DataStreamException.ItemWriteException {
        // Comments are stored like tags: a short length, then one byte per character, cut to the
        // key size.
        writeTag(key, comment);
    }

    /**
     * Returns default name "binary".
     *
     * @return the name
     */
    public String formatName() {
        // create writes this name as the ID tag and the reading constructor compares against it,
        // so a store reads only files whose ID equals this name.
        return "binary";
    }

    /**
     * Rebuilds one node and its children, mirroring writeObject. The DATA tag names the type,
     * SettingRegistry supplies a node for that name, and readFrom returns the node filled from the
     * bytes that follow. For nodes with children, an EVENTS count follows and that many child
     * nodes are read in order; a null child is skipped rather than added. Any failure after the
     * lookup, including one from a nested call, is wrapped with the type name.
     */
    public AbstractNode readNode() throws StructureCreateException, StructureReadException {
        String type;
        try {
            type = readTitle(FileFormatKey.DATA);
        } catch (Throwable caught) {
            throw new StructureReadException(caught);
        }
        // An unknown type name fails here, with no cause, before any field bytes are consumed.
        AbstractNode mine = SettingRegistry.getInstance().get(type);
        if (mine == null) {
            throw new StructureCreateException(null, type);
        }
        try {
            // The result of readFrom replaces the registry node, so readFrom may return a
            // different instance.
            mine = mine.readFrom(this);
            if (mine.hasChildren()) {
                // EVENTS holds the child count that writeObject wrote after dropping null
                // children; it is 0 when the node had none.
                int count = this.readInt(FileFormatKey.EVENTS);
                List children = mine.getChildren();
                for (int i = 0; i < count; i++) {
                    AbstractNode created = this.readNode();
                    if (created != null) {
                        children.add(created);
                    }
                }
            }
            return mine;
        } catch (Throwable caught) {
            throw new StructureCreateException(caught, type);
        }
    }

    @Override
    public byte readByte(Common.Sized key) throws ItemReadException {
        // The asserts run only with assertions enabled. Without them, reading past the end shows
        // up as an ItemReadException that wraps the stream's end-of-file exception.
        assert input != null;
        assert hasMoreData();
        try {
            // position is advanced before the read, so it also counts a byte whose read failed.
            position++;
            return input.readByte();
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public String readName(Common.Sized key) throws ItemReadException {
        // Names, labels and summaries all use the single-byte tag encoding of readTitle.
        return readTitle(key);
    }

    @Override
    public String readLabel(Common.Sized key) throws ItemReadException {
        return readTitle(key);
    }

    @Override
    public String[] readStrings(Common.Sized key) throws ItemReadException {
        // Same layout as readStringArray: an int count, then each entry stored as 2-byte
        // characters.
        return readStringArray(key);
    }

    @Override
    public double readDouble(Common.Sized key) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            // A double takes 8 bytes, in the big-endian form that DataOutputStream.writeDouble
            // produces.
            position += 8;
            return input.readDouble();
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public int[] readIntArray(Common.Sized key) throws ItemReadException {
        // An int array needs at least 4 bytes per element, and readArrayLength checks this against
        // the bytes that remain. A count of 0 gives null, so an empty array written by
        // writeIntArray reads back as null.
        int length = readArrayLength(key, 4);
        if (length == 0) {
            return null;
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = readInt(key);
        }
        return result;
    }

    @Override
    public String readTitle(Common.Sized key) throws ItemReadException {
        // Reads the layout writeTag produces: a signed short length, then that many bytes, each
        // widened to a char from 0 to 255. A negative length gives null and 0 gives the empty
        // string. A length above key.size() throws, because writeTag never writes more than that.
        // For example, with key size 10, length 12 fails while length 10 reads ten bytes.
        assert input != null;
        assert hasMoreData();
        assert key.size() > 0;
        assert key.size() < Short.MAX_VALUE;
        try {
            // Here position is advanced after the short is read, unlike in the scalar reads.
            short length = input.readShort();
            position += 2;
            if (length < 0) {
                // marker for null string
                return null;
            } else if (length == 0) {
                return "";
            }
            if (length > key.size()) {
                throw new ItemReadException(null, key);
            } else {
                StringBuilder tmp = new StringBuilder(length);
                for (int j = 0; j < length; j++) {
                    // Masking with 0xFF keeps bytes from 128 to 255 as positive char values
                    // instead of sign-extended ones.
                    char next = (char) (input.readByte() & 0xFF);
                    position++;
                    tmp.append(next);
                }
                return tmp.toString();
            }
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public int readInt(Common.Sized key) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            position += 4;
            return input.readInt();
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public float readFloat(Common.Sized item) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            position += 4;
            return input.readFloat();
        } catch (Throwable caught) {
            throw new ItemReadException(caught, item);
        }
    }

    @Override
    public long readLong(Common.Sized key) throws ItemReadException {
        return readLongValue(key);
    }

    @Override
    public String readSummary(Common.Sized key) throws ItemReadException {
        return readTitle(key);
    }

    @Override
    public boolean readBoolean(Common.Sized key) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            position++;
            // Only the byte 1 reads as true; 0 and every other value read as false.
            return (input.readByte() == 1);
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public String readComment(Common.Sized key) throws ItemReadException {
        // Uses the same length rules as readTitle, but each character takes two bytes, as writeKey
        // writes them, so position grows by 2 plus twice the length. key.size() limits the number
        // of characters, not bytes.
        assert input != null;
        assert hasMoreData();
        assert key.size() > 0;
        assert key.size() < Short.MAX_VALUE;
        try {
            short length = input.readShort();
            position += 2;
            if (length < 0) {
                // marker for null string
                return null;
            } else if (length == 0) {
                return "";
            }
            if (length > key.size()) {
                throw new ItemReadException(null, key);
            } else {
                StringBuilder tmp = new StringBuilder(length);
                for (int j = 0; j < length; j++) {
                    char next = input.readChar();
                    position += 2;
                    tmp.append(next);
                }
                return tmp.toString();
            }
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public float readFloatValue(Common.Sized key) throws ItemReadException {
        // Any value within 0.0001 of zero is returned as NaN, and so is NaN itself, since the
        // comparison is false for it. For example, 0.00005F gives NaN, while 0.5F and -0.5F are
        // returned as they are.
        float tmp = readFloat(key);
        // values close to zero stand for "no value"
        if (Math.abs(tmp) > 0.0001F) {
            return tmp;
        }
        return Float.NaN;
    }

    @Override
    public long readLongValue(Common.Sized key) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            position += 8;
            return input.readLong();
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public float[] readFloatArray(Common.Sized key) throws ItemReadException {
        // Same rule as readIntArray: at least 4 bytes per element, and a count of 0 reads as null.
        int length = readArrayLength(key, 4);
        if (length == 0) {
            return null;
        }
        float[] result = new float[length];
        for (int i = 0; i < length; i++) {
            result[i] = readFloat(key);
        }
        return result;
    }

    /**
     * Reader has more data.
     *
     * @return true or false
     */
    public boolean hasMoreData() {
        // A closed input and a store created for writing, whose length is -1, both report no data.
        // For a reader the check is against the file or zip entry size, so position must count
        // every byte consumed.
        return (input != null && length > position);
    }

    /**
     * Writes a "tag" string as single bytes, truncated to the size of the key.
     *
     * @param key the key to be used if reading
     * @param tag a string
     * @throws ItemWriteException
     */
    @Override
    public void writeTag(Common.Sized key, String tag) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        assert key.size() > 0;
        assert key.size() < Short.MAX_VALUE;
        try {
            // A null tag is written as length -1 with no bytes after it; readTitle turns this back
            // into null.
            int length = (tag == null ? -1 : tag.length());
            // Example: with key size 10, a 12-character tag is written as length 10 followed by
            // its first 10 characters.
            if (length > key.size()) {
                // cut to the maximum size of the key
                length = key.size();
                tag = tag.substring(0, length);
            }
            output.writeShort(length);
            position += 2;
            if (length > 0) {
                // writeBytes writes the low 8 bits of each char, one byte per character, which
                // matches the position update below and which readTitle widens back to chars from
                // 0 to 255.
                output.writeBytes(tag);
                position += length;
            }
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public String[] readStringArray(Common.Sized key) throws ItemReadException {
        // A string needs at least its 2-byte length prefix, hence element size 2. Entries are read
        // with readComment to match writeKeys, which writes each one with writeKey.
        int length = readArrayLength(key, 2);
        if (length == 0) {
            return null;
        }
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = readComment(key);
        }
        return result;
    }

    public BinaryStore(File source) {
        // Opens a file for reading. It first tries the file as a zip archive and uses the first
        // entry; if there is none, it reads the plain file. length becomes the entry size or the
        // file size, and the header, ID, version and schema are read at once. Any failure during
        // the header read releases the streams and leaves schema null, so callers detect an
        // unreadable file through schema or hasMoreData.
        assert source != null;

        this.file = source;
        this.enumCache = new HashMap();

        DeviceInfo loaded = null;
        long size = -1;
        try {
            ZipEntry entry;
            zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
            entry = zipStream.getNextEntry();
            if (entry == null) {
                // uncompacted binary files have no "file entry", they are
                // read directly below
                FxTools.closeQuietly(zipStream);
                zipStream = null;
            } else {
                size = entry.getSize();
                // With a known entry size, input reads straight from zipStream, which must then
                // stay open until flush. length is the entry's uncompressed size.
                if (size != -1) {
                    // the entry is read straight from the open zip stream
                    input = new DataInputStream(zipStream);
                } else {
                    // With an unknown size, the whole entry is first buffered in memory. Its byte
                    // count becomes length, and the zip stream can be closed at once.
                    ByteList tmp = FxTools.readStream(zipStream, source.getName());
                    input = new DataInputStream(new ByteArrayInputStream(tmp.toByteArray(), 0, tmp.getLength()));
                    size = tmp.getLength();
                    FxTools.closeQuietly(zipStream);
                }
            }
        } catch (Throwable caught) {
            // A zip failure closes the zip stream. If input is still null, the plain-file branch
            // below opens the file directly.
            FxTools.closeQuietly(zipStream);
        }

        try {
            if (input == null) {
                // For a plain file, the byte count is the length of the file on disk.
                size = source.length();
                input = new DataInputStream(new BufferedInputStream(new FileInputStream(source), 10000));
            }
        } catch (Throwable caught) {
            // If the file cannot be opened, flush leaves input null. The header read below then
            // fails and schema stays null.
            flush();
        }
        this.length = size;

        /*
         * Binary data starts with the header, the format name, the version
         * and the schema itself.
         */
        try {
            // Both the header tag and the format ID must match. Otherwise the streams are
            // released, version stays 0 and schema stays null.
            if ("GARROTEC".equals(readTitle(FileFormatKey.HEADER)) && formatName().equals(readTitle(FileFormatKey.ID))) {
                version = readInt(FileFormatKey.VERSION);
                // The schema node is read through readNode, so its type name must be registered in
                // SettingRegistry; the cast fails for any node that is not a DeviceInfo.
                loaded = (DeviceInfo) readNode();

                // an account may follow the schema, it is read but not kept
                if (readBoolean(FileFormatKey.HAS_ACNT)) {
                    // The account node is still read so that position points past it for later
                    // reads.
                    AccountRecord acnt = (AccountRecord) readNode();
                }
            } else {
                flush();
            }
        } catch (Throwable caught) {
            flush();
        }
        // schema is assigned only here, and stays null after any failure above.
        this.schema = loaded;
    }

    /**
     * Closes all streams.
     */
    @Override
    public void flush() {
        // Once both streams are null the call does nothing, so flush may be called more than once.
        if (output != null || input != null) {
            // Streams are released and nulled under the store's lock, the same lock writeObject
            // holds.
            synchronized (this) {
                FxTools.closeQuietly(output);
                FxTools.closeQuietly(input);
                FxTools.closeQuietly(zipStream);
                output = null;
                input = null;
                zipStream = null;
            }
        }
    }

    /**
     * Opens a reader if the file contains readable binary data.
     *
     * @param source the file to be checked
     * @return reader or null
     */
    public ValueReader openReader(File source) {
        try {
            // Construction reads the header and the schema. hasMoreData is then true only when the
            // header matched and bytes remain after the schema and account section, so a file
            // holding only a header and a schema also yields null.
            BinaryStore result = new BinaryStore(source);
            if (result.hasMoreData()) {
                return result;
            }
            // A reader that is not returned has its streams released here.
            result.flush();
        } catch (Throwable caught) {
            // ignore
        }
        return null;
    }

    @Override
    public Boolean readBooleanObject(Common.Sized key) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            position++;
            byte tmp = input.readByte();
            // -1 reads as null, 1 as TRUE and every other byte as FALSE, the encoding
            // writeBoxedBoolean uses.
            return (tmp == ((byte) -1)) ? null : Boolean.valueOf((tmp == 1));
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    /**
     * Returns version or zero if schema version could not be read.
     *
     * @return the version
     */
    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public short readShort(Common.Sized key) throws ItemReadException {
        assert input != null;
        assert hasMoreData();
        try {
            position += 2;
            return input.readShort();
        } catch (Throwable caught) {
            throw new ItemReadException(caught, key);
        }
    }

    @Override
    public void writeObject(AbstractNode object) throws StructureWriteException {
        // Writes a node in the layout readNode expects: its description as a DATA tag, its own
        // fields through writeTo and, for nodes with children, an EVENTS count followed by each
        // child written in turn. A null node writes nothing at all, so it cannot stand as a
        // placeholder inside a count. DataStreamException failures are wrapped with the node's
        // name.
        if (object == null) {
            return;
        }
        synchronized (this) {
            // Each nested call clears owner when it exits. The parent writes nothing after its
            // children, so no write in this method runs with owner null, but callers that write
            // after this returns must set owner again, as create does.
            owner = Thread.currentThread();
            try {
                writeTag(FileFormatKey.DATA, object.getDescription());
                object.writeTo(this);
                if (object.hasChildren()) {
                    // nonNullChildren removes null entries from the list that getChildren returns,
                    // so the count written equals the number of children that follow.
                    List children = nonNullChildren(object);
                    if (children == null) {
                        // A node with a null or empty child list writes count 0, which readNode
                        // reads as no children.
                        this.writeInt(FileFormatKey.EVENTS, 0);
                    } else {
                        this.writeInt(FileFormatKey.EVENTS, children.size());
                        for (Object o : children) {
                            AbstractNode created = (AbstractNode) o;
                            this.writeObject(created);
                        }
                    }
                }
            } catch (DataStreamException caught) {
                throw new StructureWriteException(caught, object.getName());
            } finally {
                owner = null;
            }
        }
    }

    @Override
    public void writeKey(Common.Sized key, String name) throws ItemWriteException {
        // Like writeTag, but each character is written as two bytes by writeChars, so the full
        // char range is kept; readComment reads this layout. The length prefix counts characters:
        // with key size 10, a 12-character name writes length 10 and then 20 bytes of characters.
        assert Thread.currentThread() == owner;
        assert output != null;
        assert key.size() > 0;
        assert key.size() < Short.MAX_VALUE;
        try {
            int length = (name == null ? -1 : name.length());
            if (length > key.size()) {
                // cut to the maximum size of the key
                length = key.size();
                name = name.substring(0, length);
            }
            output.writeShort(length);
            position += 2;
            if (length > 0) {
                output.writeChars(name);
                position += (length * 2);
            }
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public void writeReference(Common.Sized key, long object) throws ItemWriteException {
        // References are stored as plain 8-byte longs and read back by readLong.
        writeLong(key, object);
    }

    @Override
    public void writeKeys(Common.Sized key, String[] values) throws ItemWriteException {
        // An int count comes before the entries. Null writes count 0, which readStringArray
        // returns as null, as it does for an empty array; null entries are written with length -1.
        if (values == null) {
            writeInt(key, 0);
        } else {
            writeInt(key, values.length);
            for (String value : values) {
                writeKey(key, value);
            }
        }
    }

    @Override
    public void writeBoolean(Common.Sized key, boolean yes) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            // One byte: 1 for true, 0 for false.
            output.writeByte(yes ? (byte) 1 : (byte) 0);
            position++;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public <E extends Enum> E readEnum(Common.Sized key, Class<E> enumClass) throws ItemReadException {
        // Reads the encoding writeEnum produces. For enums with fewer than 100 constants the
        // ordinal is one byte; otherwise it is a big-endian short. A first byte of -1 means null
        // in both cases, and it cannot clash with a real ordinal: ordinals stay below 1000, so the
        // high byte is at most 3.
        Enum[] values = (Enum[]) enumCache.get(enumClass);
        if (values == null) {
            values = (Enum[]) enumClass.getEnumConstants();
            enumCache.put(enumClass, values);
        }
        assert values.length < 1000; // otherwise we get problems!

        // check for null marker
        int pos = readByte(key);
        if (pos == -1) {
            return null;
        }

        // multiple bytes?
        if (values.length >= 100) {
            // Example: ordinal 300 is written as the bytes 0x01 and 0x2C, giving (1 << 8) | 0x2C =
            // 300. The mask stops a low byte of 128 or more from being sign-extended.
            pos = pos << 8 | (readByte(key) & 0xFF);
        }

        // binary files should not have negative numbers!
        assert pos >= 0;
        if (pos >= 0 && pos < values.length) {
            return (E) values[pos];
        }

        // An ordinal outside 0 to values.length - 1 fails here, with no cause.
        throw new ItemReadException(null, key);
    }

    @Override
    public void writeBoxedBoolean(Common.Sized key, Boolean yes) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            if (yes == null) {
                // -1 marks null; readBooleanObject maps it back to null.
                output.writeByte((byte) -1);
            } else {
                output.writeByte(yes.booleanValue() ? (byte) 1 : (byte) 0);
            }
            position++;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    /*
     * Each binary storage has a schema, we need to save this together with
     * the original data.
     */
    public BinaryStore(File target, DeviceInfo schema) {
        // Writing constructor: length -1 makes hasMoreData false, and version is set to the same
        // 65 that create writes into the header. No stream is opened here.
        this.file = target;
        this.length = -1;
        this.schema = schema;
        this.enumCache = new HashMap();
        this.version = 65;
    }

    @Override
    public void writeByte(Common.Sized key, byte value) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            output.writeByte(value);
            position++;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public short[] readShortArray(Common.Sized key) throws ItemReadException {
        int length = readArrayLength(key, 2);
        if (length == 0) {
            return null;
        }
        short[] result = new short[length];
        for (int i = 0; i < length; i++) {
            result[i] = readShort(key);
        }
        return result;
    }

    @Override
    public void writeShort(Common.Sized key, short value) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            output.writeShort(value);
            position += 2;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    public final List nonNullChildren(AbstractNode object) {
        // Null children are removed from the list that getChildren returns. The loop runs
        // backwards so that a removal does not shift indices still to be visited. An empty result
        // is reported as null, the same as a missing list.
        List children = object.getChildren();
        if (children == null) {
            return null;
        } else {
            // remove null children
            for (int i = children.size() - 1; i >= 0; i--) {
                if (children.get(i) == null) {
                    children.remove(i);
                }
            }
            return children.isEmpty() ? null : children;
        }
    }

    @Override
    public void writeInt(Common.Sized key, int value) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            output.writeInt(value);
            position += 4;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public void writeLong(Common.Sized key, long value) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            output.writeLong(value);
            position += 8;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public void writeFloat(Common.Sized key, float value) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            output.writeFloat(value);
            position += 4;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public void writeDouble(Common.Sized key, double value) throws ItemWriteException {
        assert Thread.currentThread() == owner;
        assert output != null;
        try {
            output.writeDouble(value);
            position += 8;
        } catch (Throwable caught) {
            throw new ItemWriteException(caught, key);
        }
    }

    @Override
    public void writeEnum(Common.Sized key, Enum member) throws ItemWriteException {
        // Null takes a single -1 byte, even for large enums; readEnum checks for it before it
        // reads a second byte.
        if (member == null) {
            // null is written as a single byte -1
            writeByte(key, (byte) -1);
            return;
        }
        // The constants are looked up once per enum class and kept in enumCache, which readEnum
        // also uses.
        Enum[] values = (Enum[]) enumCache.get(member.getClass());
        if (values == null) {
            values = (Enum[]) member.getClass().getEnumConstants();
            enumCache.put(member.getClass(), values);
        }
        assert values.length < 1000; // otherwise we get problems!

        // write either as byte or word
        if (values.length < 100) {
            writeByte(key, (byte) member.ordinal());
        } else {
            writeShort(key, (short) member.ordinal());
        }
    }

    @Override
    public void writeStringArray(Common.Sized key, String[] values) throws ItemWriteException {
        // delegate
        writeKeys(key, values);
    }

    @Override
    public void writeFloatArray(Common.Sized key, float[] values) throws ItemWriteException {
        // An array is a count followed by its elements; null and empty arrays both write 0 and
        // read back as null through readFloatArray.
        if (values == null) {
            writeInt(key, 0);
        } else {
            writeInt(key, values.length);
            for (float value : values) {
                writeFloat(key, value);
            }
        }
    }

    @Override
    public void writeString(Common.Sized key, String value) throws ItemWriteException {
        writeTag(key, value);
    }

    @Override
    public void writeShortArray(Common.Sized key, short[] values) throws ItemWriteException {
        if (values == null) {
            writeInt(key, 0);
        } else {
            writeInt(key, values.length);
            for (short value : values) {
                writeShort(key, value);
            }
        }
    }

    @Override
    public void writeLongArray(Common.Sized key, long[] values) throws ItemWriteException {
        if (values == null) {
            writeInt(key, 0);
        } else {
            writeInt(key, values.length);
            for (long value : values) {
                writeLong(key, value);
            }
        }
    }

    @Override
    public void writeEnumArray(Common.Sized key, Enum[] values, Enum e) throws ItemWriteException {
        // Each element goes through writeEnum, so it takes one or two bytes depending on the
        // enum's size, and a null element takes one byte.
        if (values == null) {
            writeInt(key, 0);
        } else {
            writeInt(key, values.length);
            for (Enum value : values) {
                writeEnum(key, value);
            }
        }
    }

    @Override
    public void writeIntArray(Common.Sized key, int[] values) throws ItemWriteException {
        if (values == null) {
            writeInt(key, 0);
        } else {
            writeInt(key, values.length);
            for (int value : values) {
                writeInt(key, value);
            }
        }
    }

    @Override
    public Enum[] readEnumArray(Common.Sized key, Class enumClass) throws ItemReadException {
        // Unlike the other array readers, a count of 0 returns an empty array rather than null.
        // The 1-byte minimum per element is the size of an ordinal or of the null marker.
        int length = readArrayLength(key, 1);
        // Array.newInstance creates an array of the given enum type, so callers can cast it to
        // that concrete array type.
        Enum[] result = (Enum[]) Array.newInstance(enumClass, length);
        for (int i = 0; i < length; i++) {
            result[i] = readEnum(key, enumClass);
        }
        return result;
    }

    @Override
    public long[] readLongArray(Common.Sized key) throws ItemReadException {
        // Longs need 8 bytes each; references written by writeReference are read the same way.
        int length = readArrayLength(key, 8);
        if (length == 0) {
            return null;
        }
        long[] result = new long[length];
        for (int i = 0; i < length; i++) {
            result[i] = readLongValue(key);
        }
        return result;
    }

    /**
     * Reads an array length and checks it against the bytes that remain.
     *
     * @param key the key used for reading
     * @param elementSize minimum number of bytes per element
     * @return the number of elements
     * @throws ItemReadException
     */
    private int readArrayLength(Common.Sized key, int elementSize) throws ItemReadException {
        // Example: with length 100 and position 90, a count of 3 for 4-byte elements needs 12
        // bytes while only 10 remain, so it throws; a negative count always throws. Widening to
        // long keeps the product from overflowing an int. When length is -1, only the sign is
        // checked.
        int count = readInt(key);
        if (count < 0 || (length >= 0 && (long) count * elementSize > length - position)) {
            throw new ItemReadException(null, key);
        }
        return count;
    }
}
