// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): the stock selection rules.
package androidx.recyclerview.selection;

/** The stock rules for what may be selected. */
public final class SelectionPredicates {
    private SelectionPredicates() {
    }

    /** Any item, any number of them. */
    public static <K> SelectionTracker.SelectionPredicate<K> createSelectAnything() {
        return predicate(true);
    }

    /** Any item, one at a time. */
    public static <K> SelectionTracker.SelectionPredicate<K> createSelectSingleAnything() {
        return predicate(false);
    }

    private static <K> SelectionTracker.SelectionPredicate<K> predicate(boolean multiple) {
        return new SelectionTracker.SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSetStateAtPosition(int position, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return multiple;
            }
        };
    }
}
