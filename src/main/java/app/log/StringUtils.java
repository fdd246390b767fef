/*
 * Joins a collection with a separator, optionally mapping each item through a Stringifier. Also
 * builds a one-line address from up to four optional parts and compares Integer or String values
 * where two nulls count as equal.
 */
package app.log;

import java.util.Collection;

public abstract class StringUtils {
    public static interface Stringifier {
        String format(Object item);
    }

    public static String join(Collection values, String separator) {
        return joinMapped(values, separator, null);
    }

    /**
     * Returns null, not an empty string, for a null or empty collection. Without a stringifier
     * each item's toString is used, so a null item throws NullPointerException.
     */
    public static String joinMapped(Collection values, String separator, Stringifier stringifier) {
        if (values == null || values.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (stringifier == null) {
                builder.append(value.toString());
            } else {
                builder.append(stringifier.format(value));
            }
            builder.append(separator);
        }
        // Every item was followed by the separator, so the trailing one is cut off: [a, b] with ",
        // " becomes "a, b, " and then "a, b".
        builder.delete(builder.length() - separator.length(), builder.length());
        return builder.toString();
    }

    /**
     * Joins the non-null parts in order. address2 and city are separated by a space, and all other
     * neighbours by a comma and a space. For example A, B, C, S gives "A, B C, S", and only B and
     * S gives "B, S". If all four parts are null the result is null.
     */
    public static String concatAddress(String address1, String address2, String city, String state) {
        if (address1 == null && address2 == null && city == null && state == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        if (address1 != null) {
            buffer.append(address1);
            if (address2 != null || city != null || state != null) {
                buffer.append(", ");
            }
        }
        if (address2 != null) {
            buffer.append(address2);
            if (city != null) {
                buffer.append(" ");
            } else if (state != null) {
                buffer.append(", ");
            }
        }
        if (city != null) {
            buffer.append(city);
            if (state != null) {
                buffer.append(", ");
            }
        }
        if (state != null) {
            buffer.append(state);
        }
        return buffer.toString().trim();
    }

    public static boolean equalIntegers(Integer integer1, Integer integer2) {
        if (integer1 == null && integer2 == null) {
            return true;
        } else if (integer1 == null) {
            return false;
        } else if (integer2 == null) {
            return false;
        } else {
            return integer1.equals(integer2);
        }
    }

    public static boolean equalStrings(String string1, String string2) {
        if (string1 == null && string2 == null) {
            return true;
        } else if (string1 == null) {
            return false;
        } else if (string2 == null) {
            return false;
        } else {
            return string1.equals(string2);
        }
    }
}
