package de.telretra;

/**
 * Radio technology of a cell connection; the position of each constant is the
 * TelephonyManager.NETWORK_TYPE_* code it stands for.
 */
public enum Technology {
    unknown, gprs, edge, umts, cdma, evdo_0, evdo_a, rtt1x, hsdpa, hsupa, hspa, iden, evdo_b, lte, ehrpd, hspap,
    gsm, td_scdma, iwlan, lte_ca, nr;

    public static Technology fromCode(int code) {
        final Technology[] all = values();
        return code >= 0 && code < all.length ? all[code] : unknown;
    }
}
