package de.telretra;

/**
 * Data transfer direction.
 */
public enum TransferDirection
{
    DOWNLOAD (0),
    UPLOAD (1),
    UNKNOWN (2);



    public static TransferDirection[] allValues() {
        return new TransferDirection[] {DOWNLOAD, UPLOAD, UNKNOWN};
    }

    public final int code;
    public static final ImmutableArray BY_CODE = ImmutableArray.of(values());

    private TransferDirection(int flags) {
        this.code = flags;
    }
}
