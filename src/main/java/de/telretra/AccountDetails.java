/*
 * Fixed-layout record of two strings, type then name, read from a ValueReader with readTitle and
 * written back by writeTo in the same order. The static initializer builds DEFAULT by reading from
 * Common.defaultSink. Because the assertion flag is fixed to true, a DataStreamException there
 * throws nothing and leaves DEFAULT null.
 */
package de.telretra;

public final class AccountDetails extends AbstractNullListRecord {
    private static final boolean $assertionsDisabled = true;
    public static final AccountDetails DEFAULT;
    public final String type;
    public final String name;

    static {
        AccountDetails accountDetails;
        try {
            accountDetails = new AccountDetails(Common.defaultSink);
        } catch (DataStreamException e) {
            if (!$assertionsDisabled) {
                throw new AssertionError();
            }
            accountDetails = null;
        }
        DEFAULT = accountDetails;
    }

    /**
     * Each constant is passed to the reader and writer as the field and exposes its size, 50 or
     * 32, through Common.Sized. all() builds a new array on every call.
     */
    public enum AccountDetailField implements Common.Sized {
        TYPE(50),
        NAME(32);

        public static final ImmutableArray ALL =
                ImmutableArray.of(values());
        public final int size;

        AccountDetailField(int size) {
            this.size = size;
        }

        public static AccountDetailField[] all() {
            return new AccountDetailField[]{TYPE, NAME};
        }

        @Override
        public int size() {
            return this.size;
        }
    }

    public AccountDetails(ValueReader p) throws DataStreamException.ItemReadException {
        super(p);
        this.type = p.readTitle(AccountDetailField.TYPE);
        this.name = p.readTitle(AccountDetailField.NAME);
    }

    @Override
    public AccountDetails readFrom(ValueReader p) throws DataStreamException.ItemReadException {
        return new AccountDetails(p);
    }

    @Override
    public String getName() {
        return "account_details";
    }

    @Override
    public String getDescription() {
        return "accd";
    }

    /**
     * With string hashes 1 and 2 the result is (1 + 185) * 37 + 2 = 6884. Both fields must be
     * non-null, or this throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return ((this.type.hashCode() + 185) * 37) + this.name.hashCode();
    }

    @Override
    public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
        writer.writeTag(AccountDetailField.TYPE, this.type);
        writer.writeTag(AccountDetailField.NAME, this.name);
    }

    @Override
    public boolean isOptional() {
        return true;
    }
}
