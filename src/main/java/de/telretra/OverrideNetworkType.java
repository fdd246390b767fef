package de.telretra;

/**
 * Constants are declared alphabetically, not by code, so ordinal() is not the code. UNKNOWN
 * carries -1.
 */
public enum OverrideNetworkType
{

    LTE_ADVANCED_PRO        (2),

    LTE_CA                  (1),

    NONE                    (0),

    NR_ADVANCED             (5),

    NR_NSA                  (3),

    NR_NSA_MMWAVE           (4),

    UNKNOWN                 (-1);



    public static OverrideNetworkType[] allValues() {
        return new OverrideNetworkType[] {
            LTE_ADVANCED_PRO, LTE_CA, NONE, NR_ADVANCED, NR_NSA, NR_NSA_MMWAVE, UNKNOWN
        };
    }

    public final int code;
    /**
     * Filled from values(), so entries are in declaration order, not code order.
     */
    public static final ImmutableArray BY_CODE = ImmutableArray.of(values());

    private OverrideNetworkType(int code) {
        this.code = code;
    }
}
