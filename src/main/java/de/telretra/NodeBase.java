package de.telretra;

public abstract class NodeBase extends AbstractNode {
    /**
     * Default constructor.
     *
     * @param iReader Reader to be used. This may be default sink.
     */
    public NodeBase(final ValueReader iReader) {
        // Required is set only when iReader is defaultSink.
        super(iReader);
    }
}
