package ui.cleverpay.list;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.ItemListAdapter;

/**
 * A list whose rows are selected one at a time by their item id. The selection exists once the
 * adapter is attached to its RecyclerView.
 */
public abstract class SelectableItemAdapter extends ItemListAdapter {

    protected SelectionTracker<String> selection;

    /** The row's selection details, or null for rows that can't be selected. */
    protected abstract ItemDetailsLookup.ItemDetails<String> createItemDetails(RecyclerView.ViewHolder viewHolder);

    /** Starts the selection on the list that shows this adapter. */
    public void attachTo(RecyclerView recyclerView) {
        selection = new SelectionTracker.Builder<>("selection." + getClass().getSimpleName(), recyclerView,
                new ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                    @Override
                    public String getKey(int position) {
                        return ((Item) items.get(position)).getId();
                    }

                    @Override
                    public int getPosition(String key) {
                        return indexOf(key);
                    }
                },
                new ItemDetailsLookup<String>() {
                    @Override
                    public ItemDetails<String> getItemDetails(MotionEvent e) {
                        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        return view != null ? createItemDetails(recyclerView.getChildViewHolder(view)) : null;
                    }
                },
                StorageStrategy.createStringStorage())
                .withSelectionPredicate(SelectionPredicates.createSelectSingleAnything())
                .build();
    }

    public SelectionTracker<String> getSelection() {
        return selection;
    }

    public boolean hasSelection() {
        return selection.hasSelection();
    }

    public void select(String id) {
        selection.select(id);
    }

    /** The selected row's id, or null. */
    public String getSelectedId() {
        for (String id : selection.getSelection()) {
            return id;
        }
        return null;
    }

    /** The selected row's position, or RecyclerView.NO_POSITION. */
    public int getSelectedPosition() {
        String id = getSelectedId();
        return id != null ? indexOf(id) : RecyclerView.NO_POSITION;
    }

    /** Whether the id names a row of the list. */
    public boolean isValidSelection(String id) {
        return id != null && indexOf(id) != RecyclerView.NO_POSITION;
    }

    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (((Item) items.get(i)).getId().equals(id)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
