/*
 * Record of an identifier string, a long time and an int hash, read in that order with readTitle,
 * readLong and readInt. It also holds a child list of AccountDetails, which the constructor
 * creates empty instead of reading. writeTo emits the three values in the same order, the time
 * through writeReference, and does not write the children. getChildren returns the live list, so
 * entries added through it show up in entries. DEFAULT is read from Common.defaultSink and stays
 * null if that read throws, since the assertion branch is never taken.
 */
package de.telretra;

import java.util.ArrayList;
import java.util.List;

public final class AccountRecord extends NodeBase {
    private static final boolean $assertionsDisabled = true;
    public static final AccountRecord DEFAULT;
    public final String did;
    public final long time;
    public final int hash;
    public final List<AccountDetails> entries;

    static {
        AccountRecord accountRecord;
        try {
            accountRecord = new AccountRecord(Common.defaultSink);
        } catch (DataStreamException e) {
            if (!$assertionsDisabled) {
                throw new AssertionError();
            }
            accountRecord = null;
        }
        DEFAULT = accountRecord;
    }

    public enum AccountField implements Common.Sized {
        DID(32, false),
        TIME(0, false),
        HASH(0, false);

        public static final ImmutableArray ALL =
                ImmutableArray.of(values());
        public final int size;
        public final boolean flag;

        AccountField(int size, boolean flag) {
            this.size = size;
            this.flag = flag;
        }

        public static AccountField[] all() {
            return new AccountField[]{DID, TIME, HASH};
        }

        @Override
        public int size() {
            return size;
        }
    }

    public AccountRecord(ValueReader p) throws DataStreamException.ItemReadException {
        super(p);
        this.did = p.readTitle(AccountField.DID);
        // DID has size 32, and TIME and HASH have size 0. Any change to this read order needs the
        // same change in writeTo.
        this.time = p.readLong(AccountField.TIME);
        this.hash = p.readInt(AccountField.HASH);
        this.entries = new ArrayList<>();
    }

    @Override
    public AccountRecord readFrom(ValueReader p) throws DataStreamException.ItemReadException {
        return new AccountRecord(p);
    }

    @Override
    public List<AccountDetails> getChildren() {
        return this.entries;
    }

    @Override
    public String getName() {
        return "account";
    }

    @Override
    public String getDescription() {
        return "acc";
    }

    @Override
    public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
        writer.writeTag(AccountField.DID, this.did);
        writer.writeReference(AccountField.TIME, this.time);
        writer.writeInt(AccountField.HASH, this.hash);
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public boolean isOptional() {
        return true;
    }
}
