/*
 * Lists network call outcomes, each with a fixed integer code from 0 to 4 in declaration order.
 */
package de.telretra;

public enum NetResult {
    SUCCESS(0),
    TIMEOUT(1),
    IO_EXCEPTION(2),
    UNREACHABLE(3),
    UNKNOWN(4);

    NetResult(int code) {
        this.code = code;
    }

    public static final ImmutableArray LOOKUP = ImmutableArray.of(values());
    public final int code;

    public static NetResult[] getAll() {
        return new NetResult[]{SUCCESS, TIMEOUT, IO_EXCEPTION, UNREACHABLE, UNKNOWN};
    }

}
