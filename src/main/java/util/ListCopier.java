package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out copies of lists, so changes by the receiver never reach the original.
 */
public final class ListCopier {
    private ListCopier() {
    }

    public static <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }
}
