// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): keeps the selected keys of a
// RecyclerView, selects on tap, rebinds the changed rows and tells its observers.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The selection of a RecyclerView's items, by key. */
public abstract class SelectionTracker<K> {

    public abstract void addObserver(SelectionObserver<K> observer);

    public abstract boolean hasSelection();

    public abstract Selection<K> getSelection();

    public abstract boolean isSelected(K key);

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract boolean clearSelection();

    /** Told of each change of the selection. */
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    /** Decides which keys may be selected or deselected. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    /** Builds a tracker for a RecyclerView whose adapter is already set. */
    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = SelectionPredicates.createSelectAnything();

        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            Tracker<K> tracker = new Tracker<>(recyclerView, keyProvider, predicate);
            GestureDetector taps = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                    if (details == null || !details.hasSelectionKey()) {
                        return false;
                    }
                    K key = details.getSelectionKey();
                    if (tracker.isSelected(key)) {
                        return tracker.deselect(key);
                    }
                    return (tracker.hasSelection() || details.inSelectionHotspot(e)) && tracker.select(key);
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    taps.onTouchEvent(e);
                    return false;
                }
            });
            return tracker;
        }
    }

    private static final class Tracker<K> extends SelectionTracker<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final SelectionPredicate<K> predicate;
        private final Selection<K> selection = new Selection<>();
        private final List<SelectionObserver<K>> observers = new ArrayList<>();

        Tracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider, SelectionPredicate<K> predicate) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.predicate = predicate;
        }

        @Override
        public void addObserver(SelectionObserver<K> observer) {
            observers.add(observer);
        }

        @Override
        public boolean hasSelection() {
            return !selection.isEmpty();
        }

        @Override
        public Selection<K> getSelection() {
            return selection;
        }

        @Override
        public boolean isSelected(K key) {
            return selection.contains(key);
        }

        @Override
        public boolean select(K key) {
            if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
                return false;
            }
            if (!predicate.canSelectMultiple()) {
                for (K other : new ArrayList<>(selection.keys)) {
                    selection.keys.remove(other);
                    itemChanged(other, false);
                }
            }
            selection.keys.add(key);
            itemChanged(key, true);
            selectionChanged();
            return true;
        }

        @Override
        public boolean deselect(K key) {
            if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) {
                return false;
            }
            selection.keys.remove(key);
            itemChanged(key, false);
            selectionChanged();
            return true;
        }

        @Override
        public boolean clearSelection() {
            if (selection.isEmpty()) {
                return false;
            }
            for (K key : new ArrayList<>(selection.keys)) {
                selection.keys.remove(key);
                itemChanged(key, false);
            }
            selectionChanged();
            return true;
        }

        /** Rebinds the key's row, if it is in the list, and tells the observers. */
        private void itemChanged(K key, boolean selected) {
            int position = keyProvider.getPosition(key);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null && position != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(position);
            }
            for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
                observer.onItemStateChanged(key, selected);
            }
        }

        private void selectionChanged() {
            for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
                observer.onSelectionChanged();
            }
        }
    }
}
