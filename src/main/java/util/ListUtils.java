package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers: asList gives a modifiable list holding the array's elements.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static List asList(Object[] elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
