/*
 * RecyclerView adapter base whose contents are replaced by queuing whole new lists: updateItems
 * enqueues, processNext takes lists one at a time, and applyItems fills an empty adapter directly,
 * clears it for a null or empty list, or else diffs against the current items on a background
 * thread. While a diff runs the paused flag halts the queue; the result is posted to the main
 * thread, where DiffTask swaps the list, dispatches the changes, unpauses and moves on. Rows are
 * matched by class and id, and compared with isSameContent. Subclasses must override
 * onCreateViewHolder, since the base throws for every view type.
 */
package ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ItemListAdapter extends RecyclerView.Adapter {

    /**
     * Current rows, changed both by the queued list replacements and directly by addItem and
     * removeItem.
     */
    protected final List items = new ArrayList();

    /**
     * True from the start of a queue run until the queue drains; updateItems starts processing
     * only while it is false, so a running queue picks up new lists itself.
     */
    private boolean loading = false;
    private boolean paused = false;

    /**
     * First in, first out; a queued null list clears the adapter when its turn comes.
     */
    final private Queue pendingActions = new LinkedList();

    public interface Item {
        String getId();

        int getType();

        boolean isSameContent(Item other);
    }

    public static abstract class BaseItem implements Item {
        private final String id;
        private final int type;

        /**
         * Only a null id is rejected; an empty string passes.
         */
        public BaseItem(String id, int type) {
            this.id = id;
            this.type = type;

            if (id == null)
                throw new IllegalArgumentException("id cannot be empty: " + getClass().getSimpleName());
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Items are equal only with the exact same class and id, and hashCode uses the id
            // alone to stay consistent with that.
            if (o == null || getClass() != o.getClass()) return false;
            BaseItem baseItem = (BaseItem) o;
            return id.equals(baseItem.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    // Called once every queued list has been applied
    private synchronized void onQueueDrained() {
    }

    // Applies one queued list; a background diff keeps the queue paused until its result is applied
    private synchronized void applyItems(List newList) {
        // With no current rows no diff is needed, so the list is copied in and the queue continues
        // at once.
        if (items.size() == 0 && newList != null) {
            items.addAll(newList);
            notifyDataSetChanged();
            processNext();
            return;
        }
        if (newList != null && newList.size() != 0) {
            // Paused stays true until DiffTask applies the result, so later queued lists wait for
            // this one.
            paused = true;
            DiffTask.start(
                    new DiffTask(this, newList),
                    new DiffCallback[]{new DiffCallback(items, newList)}
            );
            return;
        }
        // A null or empty list clears all rows without diffing.
        items.clear();
        notifyDataSetChanged();
        processNext();
    }

    private synchronized boolean processNext() {
        if (paused) {
            return false;
        }
        if (pendingActions.size() == 0) {
            loading = false;
            onQueueDrained();
            return false;
        }
        loading = true;
        // The synchronous paths of applyItems call processNext again, so lists that need no diff
        // drain in one call chain; true means a list was taken.
        applyItems((List) pendingActions.poll());
        return true;
    }

    /**
     * Negative positions are ignored; a position past the end makes ArrayList.add throw.
     */
    public void addItem(Item newItem, int position) {
        if(position<0)
            return;

        this.items.add(position, newItem);

        notifyItemInserted(position);
    }

    public void removeItem(Item oldItem) {
        // indexOf uses BaseItem.equals, so any item of the same class and id is found.
        int pos = items.indexOf(oldItem);

        if(pos<0)
            return;

        this.items.remove(oldItem);
        notifyItemRemoved(pos);
    }

    /**
     * Enqueues first and processes only when no run is active, so lists are applied in call order.
     */
    public synchronized void updateItems(List newList) {
        pendingActions.add(newList);
        if (!loading) {
            processNext();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((Item) this.items.get(position)).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalArgumentException("view type unknown");
    }

    private static class DiffCallback extends DiffUtil.Callback {
        private final List oldListCpy;
        private final List newListCpy;

        private DiffCallback(List oldList, List newList) {
            // Snapshots both lists so the background diff is unaffected by later changes to the
            // adapter's rows.
            oldListCpy = new ArrayList(oldList);
            newListCpy = new ArrayList(newList);
        }

        @Override
        public int getOldListSize() {
            return oldListCpy.size();
        }

        @Override
        public int getNewListSize() {
            return newListCpy.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

            boolean areSame = false;

            Item oldItem = (Item) oldListCpy.get(oldItemPosition);
            Item newItem = (Item) newListCpy.get(newItemPosition);

            // Items of different classes never count as the same, even with equal ids.
            if (oldItem.getClass() == newItem.getClass()) {
                areSame = oldItem.getId().equals(newItem.getId());
            }

            return areSame;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            boolean areSame = false;

            Item oldItem = (Item) oldListCpy.get(oldItemPosition);
            Item newItem = (Item) newListCpy.get(newItemPosition);

            if (oldItem.getClass() == newItem.getClass()) {
                areSame = oldItem.isSameContent(newItem);
            }

            return areSame;
        }
    }

    // Computes the diff off the main thread and applies it on the main thread
    private static class DiffTask {
        private final ItemListAdapter adapter;
        private final List newList;
        /**
         * Each DiffTask owns a single-thread executor, shut down right after its one task is
         * submitted, so the thread ends once the diff finishes.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public DiffTask(ItemListAdapter adapter, List newList) {
            this.adapter = adapter;
            this.newList = newList;
        }

        static void start(DiffTask instance, DiffCallback[] callbacks) {
            instance.diffInBackground(callbacks);
        }

        private void diffInBackground(DiffCallback... callbacks) {
            executor.execute(() -> computeDiff(callbacks));
            executor.shutdown();
        }

        private void deliverResult(DiffUtil.DiffResult diffResult) {
            applyDiffResult(diffResult);
        }

        private void computeDiff(DiffCallback[] callbacks) {
            DiffCallback diffCallback = callbacks[0];
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            // The result goes to the main thread because RecyclerView expects adapter updates
            // there.
            mainHandler.post(() -> deliverResult(diffResult));
        }

        private void applyDiffResult(DiffUtil.DiffResult diffResult) {

            // The rows are replaced before dispatching, since RecyclerView reads the new data
            // while applying the change notifications.
            adapter.items.clear();
            adapter.items.addAll(newList);

            diffResult.dispatchUpdatesTo(adapter);

            // Unpausing before processNext lets the next queued list, if any, be taken.
            adapter.paused = false;
            adapter.processNext();
        }
    }
}
