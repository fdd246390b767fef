/*
 * Base class for nodes in a tree. Each node writes its fields to a DataWriter and reads itself
 * back through a ValueReader. Subclasses supply the name, the children and the read and write
 * logic, and toString renders the whole subtree through a StringDumper.
 */
package de.telretra;

import java.util.List;

public abstract class AbstractNode implements Common {
    public final boolean required;

    public AbstractNode(final ValueReader iReader) {
        super();
        // The reader is compared by identity. Only the very defaultSink instance marks the node
        // required; any other reader, including null, leaves it false.
        required = (iReader == defaultSink);
    }

    public final boolean getRequired() {
        return required;
    }

    public abstract List getChildren();

    public abstract boolean hasChildren();

    public abstract String getName();

    public abstract void writeTo(final DataWriter iWriter) throws DataStreamException.ItemWriteException;

    public abstract AbstractNode readFrom(final ValueReader iReader) throws DataStreamException.ItemReadException;

    public boolean isOptional() {
        return false;
    }

    public String getDescription() {
        return getName();
    }

    public String getHint() {
        return null;
    }

    @Override
    public final String toString() {
        final StringDumper theDumper = new StringDumper();
        theDumper.writeObject(this);
        theDumper.flush();
        return theDumper.toString();
    }
}
