package de.telretra;

/**
 * Result codes.
 */
public enum ResultCode
{
    /**
     * Codes follow declaration order 0..6, so ordinal() equals code. Inserting a constant
     * elsewhere breaks that match.
     */
    SUCCESS (0),
    TIMEOUT (1),

    ERROR (2),

    URL_ERROR (3),

    UNKNOWN (4),

    IO_ERROR (5),

    USE_ERROR (6);



    public static ResultCode[] allValues() {
        return new ResultCode[] {
            SUCCESS, TIMEOUT, ERROR, URL_ERROR, UNKNOWN, IO_ERROR, USE_ERROR
        };
    }

    public final int code;
    public static final ImmutableArray BY_CODE = ImmutableArray.of(values());

    private ResultCode(int code) {
        this.code = code;
    }
}
