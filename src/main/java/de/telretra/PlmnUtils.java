/*
 * Splits PLMN strings into MCC and MNC and formats numeric code parts as strings. getMcc and
 * getMnc accept only 5- or 6-character input, returning the first three characters or the rest,
 * and null otherwise. The one-argument toCodeString forms map their sentinel and 0 to null. The
 * two-argument forms pad values below 100 to two digits and add another zero when the PLMN, or the
 * PLMN followed by the unpadded value, is in KNOWN_PLMNS.
 */
package de.telretra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PlmnUtils {
    // MCCs and PLMNs whose MNCs are written with three digits
    public static final Set<String> KNOWN_PLMNS = new HashSet<String>(Arrays.asList(
            "365", "722", "342", "35000", "346", "732", "366", "750", "352", "310", "708",
            "40445", "40534", "338", "33450", "33410", "33420", "33430", "33440", "71420",
            "376",
            "310", "311", "312", "316"));

    public static String getMcc(String plmn) {
        return (plmn == null || plmn.length() < 5 || plmn.length() > 6)
                ? null : plmn.substring(0, 3);
    }

    public static String getMnc(String plmn) {
        return (plmn == null || plmn.length() < 5 || plmn.length() > 6)
                ? null : plmn.substring(3);
    }

    public static String toCodeString(int cellPart) {
        return (cellPart == Integer.MAX_VALUE || cellPart == 0)
                ? null : Integer.toString(cellPart);
    }

    public static String toCodeString(String plmn, int cellPart) {
        if (plmn == null || cellPart == Integer.MAX_VALUE) {
            return null;
        }
        // With plmn "334" and 50, ret is "50", and "33450" is in the set, giving "050". With "310"
        // and 5 the result is "005". In these two-argument forms, 0 gives "00" or "000" rather
        // than null.
        if (cellPart >= 100) {
            return Integer.toString(cellPart);
        }
        String ret = (cellPart < 10) ?
                '0' + Integer.toString(cellPart) : Integer.toString(cellPart);
        Set<String> set = KNOWN_PLMNS;
        return (set.contains(plmn) || set.contains(plmn + cellPart))
                ? '0' + ret : ret;
    }

    public static String toCodeString(short cellPart) {
        return (cellPart == Short.MIN_VALUE || cellPart == 0)
                ? null : Short.toString(cellPart);
    }

    public static String toCodeString(String plmn, short cellPart) {
        if (plmn == null || cellPart == Short.MIN_VALUE) {
            return null;
        }
        if (cellPart >= 100) {
            return Short.toString(cellPart);
        }
        String ret = (cellPart < 10) ?
                '0' + Integer.toString(cellPart) : Short.toString(cellPart);
        Set<String> set = KNOWN_PLMNS;
        return (set.contains(plmn) || set.contains(plmn + cellPart))
                ? '0' + ret : ret;
    }
}
