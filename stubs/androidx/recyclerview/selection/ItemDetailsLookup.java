// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): finds the item under a touch.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

/** Gives the selection the item under a touch event. */
public abstract class ItemDetailsLookup<K> {

    /** The item under the event, or null where there is none. */
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    /** An item of the list as the selection sees it. */
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();

        public boolean hasSelectionKey() {
            return getSelectionKey() != null;
        }

        public boolean inDragRegion(MotionEvent e) {
            return false;
        }

        /** True where a tap selects the item even while nothing is selected. */
        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }
    }
}
