package de.telretra;

/**
 * Each code equals the constant's position in declaration order (0 to 33); UNKNOWN is last with
 * -1.
 */
public enum NetPrefType {
    PREF_NET_TYPE_GSM_WCDMA(0),     /* Preferred network GSM, WCDMA*/
    PREF_NET_TYPE_GSM_ONLY(1),      /* Only GSM */
    PREF_NET_TYPE_WCDMA(2),         /* Only WCDMA */
    PREF_NET_TYPE_GSM_WCDMA_AUTO(3),/* Preferred network GSM, WCDMA, and auto mode */
    PREF_NET_TYPE_CDMA_EVDO_AUTO(4),/* Preferred network CDMA and EVDO, auto mode */
    PREF_NET_TYPE_CDMA_ONLY(5),     /* Only CDMA */
    PREF_NET_TYPE_EVDO_ONLY(6),     /* Only EVDO */
    PREF_NET_TYPE_GSM_WCDMA_CDMA_EVDO_AUTO(7), /* Preferred network GSM, WCMDA, CDMA and EVDO auto mode*/
    PREF_NET_TYPE_LTE_CDMA_EVDO(8), /* LTE, CDMA and EvDo */
    PREF_NET_TYPE_LTE_GSM_WCDMA(9), /*LTE, GSM/WCDMA*/
    PREF_NET_TYPE_LTE_CMDA_EVDO_GSM_WCDMA(10), /* LTE, CDMA, EVDO, GSM/WCDMA */
    PREF_NET_TYPE_LTE_ONLY(11),     /* LTE Only mode. */
    PREF_NET_TYPE_LTE_WCDMA(12),     /* LTE/WCDMA */
    PREF_NET_TYPE_TD_SCDMA_ONLY(13),/* TD-SCDMA only */
    PREF_NET_TYPE_TD_SCDMA_WCDMA(14),   /* TD-SCDMA and WCDMA */
    PREF_NET_TYPE_TD_SCDMA_LTE(15),   /* TD-SCDMA and LTE */
    PREF_NET_TYPE_TD_SCDMA_GSM(16),   /* TD-SCDMA and GSM */
    PREF_NET_TYPE_TD_SCDMA_GSM_LTE(17), /* TD-SCDMA,GSM and LTE */
    PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA(18),  /* TD-SCDMA, GSM/WCDMA */
    PREF_NET_TYPE_TD_SCDMA_WCDMA_LTE(19), /* TD-SCDMA, WCDMA and LTE */
    PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA_LTE(20), /* TD-SCDMA, GSM/WCDMA and LTE */
    PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA_CDMA_EVDO_AUTO(21), /* TD-SCDMA,GSM/WCDMA, CDMA and EVDO */
    PREF_NET_TYPE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA(22),  /* TD-SCDMA, LTE, CDMA, EVDO GSM/WCDMA */
    PREF_NET_TYPE_NR_ONLY(23),    /* NR 5G Only */
    PREF_NET_TYPE_NR_LTE(24),    /* NR 5G and LTE */
    PREF_NET_TYPE_NR_LTE_CDMA_EvDo(25),    /* NR 5G, LTE and CDMA */
    PREF_NET_TYPE_NR_LTE_GSM_WCDMA(26),   /* NR 5G, LTE, GSM and WCDMA */
    PREF_NET_TYPE_NR_LTE_CDMA_EvDo_GSM_WCDMA(27),   /* NR 5G, LTE, CDMA, GSM and WCDMA */
    PREF_NET_TYPE_NR_LTE_WCDMA(28),   /* NR 5G, LTE and WCDMA */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE(29),    /* NR 5G, TDSCDMA, and LTE */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_GSM(30),    /* NR 5G, TDSCDMA, LTE and GSM */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_WCDMA(31),    /* NR 5G, TDSCDMA, LTE and WCDMA */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_GSM_WCDMA(32),    /* NR 5G, TDSCDMA, LTE, GSM and WCDMA */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_CDMA_EvDO_GSM_WCDMA(33),    /* NR 5G, TDSCDMA, LTE and GSM and CDMA */
    /**
     * A sentinel that is returned for any code that is not known.
     */
    PREF_NET_TYPE_TD_UNKNOWN(-1);

    /**
     * Holds values() in declaration order.
     */
    public static final ImmutableArray LOOKUP = ImmutableArray.of(values());
    public final int code;

    NetPrefType(int code) {
        this.code = code;
    }

    /**
     * Builds a new array on each call. A new constant must also be added here.
     */
    public static NetPrefType[] getAll() {
        return new NetPrefType[]{PREF_NET_TYPE_GSM_WCDMA, PREF_NET_TYPE_GSM_ONLY, PREF_NET_TYPE_WCDMA,
                PREF_NET_TYPE_GSM_WCDMA_AUTO, PREF_NET_TYPE_CDMA_EVDO_AUTO, PREF_NET_TYPE_CDMA_ONLY,
                PREF_NET_TYPE_EVDO_ONLY, PREF_NET_TYPE_GSM_WCDMA_CDMA_EVDO_AUTO, PREF_NET_TYPE_LTE_CDMA_EVDO,
                PREF_NET_TYPE_LTE_GSM_WCDMA, PREF_NET_TYPE_LTE_CMDA_EVDO_GSM_WCDMA, PREF_NET_TYPE_LTE_ONLY,
                PREF_NET_TYPE_LTE_WCDMA, PREF_NET_TYPE_TD_SCDMA_ONLY, PREF_NET_TYPE_TD_SCDMA_WCDMA,
                PREF_NET_TYPE_TD_SCDMA_LTE, PREF_NET_TYPE_TD_SCDMA_GSM, PREF_NET_TYPE_TD_SCDMA_GSM_LTE,
                PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA, PREF_NET_TYPE_TD_SCDMA_WCDMA_LTE, PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA_LTE,
                PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA_CDMA_EVDO_AUTO, PREF_NET_TYPE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA,
                PREF_NET_TYPE_NR_ONLY, PREF_NET_TYPE_NR_LTE, PREF_NET_TYPE_NR_LTE_CDMA_EvDo,
                PREF_NET_TYPE_NR_LTE_GSM_WCDMA, PREF_NET_TYPE_NR_LTE_CDMA_EvDo_GSM_WCDMA, PREF_NET_TYPE_NR_LTE_WCDMA,
                PREF_NET_TYPE_TD_SCDMA_NR_LTE, PREF_NET_TYPE_TD_SCDMA_NR_LTE_GSM, PREF_NET_TYPE_TD_SCDMA_NR_LTE_WCDMA,
                PREF_NET_TYPE_TD_SCDMA_NR_LTE_GSM_WCDMA, PREF_NET_TYPE_TD_SCDMA_NR_LTE_CDMA_EvDO_GSM_WCDMA,
                PREF_NET_TYPE_TD_UNKNOWN};
    }

    /**
     * Any code outside 0..33, including -1, maps to PREF_NET_TYPE_TD_UNKNOWN.
     */
    public static NetPrefType fromCode(final int code) {
        // The bound 34 must grow with new constants, or their codes map to
        // PREF_NET_TYPE_TD_UNKNOWN.
        if (code < 34 && code >= 0) {
            for (NetPrefType t : (Iterable<NetPrefType>) LOOKUP) {
                if (t.code == code)
                    return t;
            }
        }
        return PREF_NET_TYPE_TD_UNKNOWN;
    }
}
