package de.telretra;

/**
 * a synchronized - multithreaded ArrayList replacement
 */
public final class ObservableSnapshotList<T> {

    /**
     * zwischengespeicherter Immutable-Snapshot für jedwede Iteration
     */
    public volatile ImmutableArray cachedSnapshot;
    /**
     * Every change must hold the lock on entries and reset cachedSnapshot; a direct mutation would
     * leave readers with a stale snapshot.
     */
    public final ObjectArray entries;

    public ObservableSnapshotList(Class clazz){
        entries = ObjectArray.of(clazz);
    }

    /**
     * @param clazz die Entität
     * @return das Basis Objekt
     */
    public static ObservableSnapshotList create(Class clazz){
        return new ObservableSnapshotList(clazz);
    }
    /**
     * Gibt an, ob die Sammlung das angegebene Element enthält.
     *
     * @param item Das im Set nach zu suchende Element.
     * @return <b>true</b> falls das Element gefunden wurde.
     */
    public boolean contains(Object item) {
        // Reads the snapshot without locking, and may build a new one first.
        return snapshot().indexOf(item) >= 0;
    }

    /**
     * @param item the item to be removed
     * @return true if the item was removed
     */
    public boolean removeItem(Object item) {
        boolean flag;

        synchronized( entries ) {
            // Cleared under the same lock as the rebuild in snapshot(), so a snapshot taken before
            // the removal is never cached again.
            cachedSnapshot = null;
            flag = entries.remove(item);
        }

        return flag;
    }


    /**
     * idempotenter Vorgang
     * @param  item the given object
     */
    public void discard(Object item) {
        // The removal result is discarded, so removing an absent item is a silent no-op.
        removeItem(item);
    }

    /**
     * the snapshot only
     * ConcurrentModificationException are not possible
     * @return the immutable snShot
     */
    public ImmutableArray snapshot() {
        // A cached snapshot is returned without locking. The field is volatile, so a reset by a
        // writer is seen at once.
        ImmutableArray iv = cachedSnapshot;
        if( iv != null )
            return iv;

        ImmutableArray l;
        synchronized( entries ) {
            // The snapshot is rebuilt under the lock so that it matches entries exactly.
            cachedSnapshot = entries.toImmutable();
            l = cachedSnapshot;
        }

        return l;
    }

    /**
     *
     * @param item the item to be added
     */
    public void add(/*@NotNull*/Object item) {
        synchronized( entries ) {
            // The assertion only runs when assertions are enabled; otherwise a null item is added.
            assert item != null;
            entries.add(item);
            cachedSnapshot = null;
        }
    }
}
