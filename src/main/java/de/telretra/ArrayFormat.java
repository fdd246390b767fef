package de.telretra;

/**
 * Joins the elements of an array for a message text.
 */
public final class ArrayFormat {
    public static String join(ObjectArray elements) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) result.append(", ");
            result.append(elements.get(i));
        }
        return result.toString();
    }

    private ArrayFormat() { }
}
