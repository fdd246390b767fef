// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): the key type of a selection.
package androidx.recyclerview.selection;

/** The type of the keys a selection holds. */
public final class StorageStrategy<K> {
    private final Class<K> type;

    private StorageStrategy(Class<K> type) {
        this.type = type;
    }

    public static StorageStrategy<String> createStringStorage() {
        return new StorageStrategy<>(String.class);
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>(Long.class);
    }
}
