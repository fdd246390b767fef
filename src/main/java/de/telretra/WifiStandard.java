/*
 * Wraps the Wi-Fi standard constants of ScanResult in an enum and maps a raw code back to its
 * constant.
 */
package de.telretra;

import android.net.wifi.ScanResult;

public enum WifiStandard {
    WIFI_STANDARD_UNKNOWN(ScanResult.WIFI_STANDARD_UNKNOWN),
    WIFI_STANDARD_LEGACY(ScanResult.WIFI_STANDARD_LEGACY),
    /** IEEE 802.11n standard */
    WIFI_STANDARD_11N(ScanResult.WIFI_STANDARD_11N),
    /** IEEE 802.11ac standard */
    WIFI_STANDARD_11AC(ScanResult.WIFI_STANDARD_11AC),
    /** IEEE 802.11ax standard */
        WIFI_STANDARD_11AX(ScanResult.WIFI_STANDARD_11AX),
    /** IEEE 802.11ad standard */
        WIFI_STANDARD_11AD(ScanResult.WIFI_STANDARD_11AD),
    /** IEEE 802.11be standard */
        WIFI_STANDARD_11BE(ScanResult.WIFI_STANDARD_11BE),

    ;

    public final int code;

    /**
     * Fixed list of all constants, scanned in order by fromCode.
     */
    public static final ImmutableArray<WifiStandard> ALL = ImmutableArray.of(WifiStandard.values());

    WifiStandard(int code) {
        this.code = code;
    }

    /**
     * @return a copy of the enum values
     */
    public static WifiStandard[] cloneValues() {
        // Each call returns a new array that the caller may change without affecting ALL.
        WifiStandard[] result = new WifiStandard[WifiStandard.values().length];
        System.arraycopy(WifiStandard.values(), 0, result, 0, result.length);
        return result;
    }

    /**
     * Searches ALL linearly for an equal code; any code without a constant yields
     * WIFI_STANDARD_UNKNOWN rather than null.
     */
    public static WifiStandard fromCode(int code) {
        for (WifiStandard eWifiStandard : ALL) {
            if (eWifiStandard.code == code) {
                return eWifiStandard;
            }
        }
        return WIFI_STANDARD_UNKNOWN;
    }
}
