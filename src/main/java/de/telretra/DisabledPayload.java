/*
 * Fixed entry named "sys_disabled" that is marked optional and serialises a null prefix, a null
 * DID and a time of 0. One shared instance, DISABLED, is built on the common default sink, and
 * reading an entry back yields null.
 */
package de.telretra;

public final class DisabledPayload
    extends AbstractNullListEntry {
    public enum PayloadField
        implements Common.Sized {
        /**
         * Sizes are in bytes as reported by size(). TIME uses the no-argument constructor and
         * reports 0.
         */
        PREFIX(5),
        DID(128),
        TIME;

        public static final ImmutableArray VALUES =
            ImmutableArray.of((Object[]) values());
        public final int byteLength;

        PayloadField() {
            byteLength = 0;
        }

        /**
         * Returns a new array on every call, in declaration order.
         */
        public static PayloadField[] getValues() {
            return new PayloadField[] { PREFIX, DID, TIME };
        }

        @Override
        public int size() {
            return byteLength;
        }

        PayloadField(int length) {
            byteLength = length;
        }
    }

    private static final boolean assertionsDisabled = true;
    public static final DisabledPayload DISABLED =
        new DisabledPayload(Common.defaultSink);
    public final String prefix = null;
    public final String did = null;
    public final long time;

    @Override
    public AbstractNode readFrom(ValueReader data) {
        // assertionsDisabled is always true, so this always returns null.
        if (!assertionsDisabled) {
            throw new AssertionError();
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        return "sys_disabled";
    }

    @Override
    public void writeTo(DataWriter out)
        throws DataStreamException.ItemWriteException {
        out.writeTag(PayloadField.PREFIX, prefix);
        out.writeTag(PayloadField.DID, did);
        out.writeReference(PayloadField.TIME, time);
    }

    @Override
    public boolean isOptional() {
        return true;
    }

    public DisabledPayload(NullValueSource source) {
        super(source);
        time = 0L;
    }
}
