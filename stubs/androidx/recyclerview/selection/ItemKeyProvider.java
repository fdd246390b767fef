// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): maps keys to adapter positions.
package androidx.recyclerview.selection;

/** Maps selection keys to adapter positions and back. */
public abstract class ItemKeyProvider<K> {
    public static final int SCOPE_MAPPED = 0;
    public static final int SCOPE_CACHED = 1;

    protected ItemKeyProvider(int scope) {
    }

    /** The key at the position, or null. */
    public abstract K getKey(int position);

    /** The position of the key, or RecyclerView.NO_POSITION. */
    public abstract int getPosition(K key);
}
