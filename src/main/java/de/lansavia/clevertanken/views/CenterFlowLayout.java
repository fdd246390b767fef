package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout which puts its child elements in horizontal, centered rows
 * with a maximum of 3 elements per row
 */
public abstract class CenterFlowLayout<T> extends LinearLayout {

    /**
     * Row that receives the next item. Null means the next item starts a new row.
     */
    private LinearLayout currentRow = null;

    /**
     * The stored items are the source for rebuilding rows; the row views are derived from them.
     */
    private List<T> items = new ArrayList<T>();

    public CenterFlowLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // init makes this a vertical container with centered rows.
        this.init(context);
    }

    public CenterFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Create a view for the given child item to be added in a row
     */
    protected abstract View createItemView(T item);

    /**
     * Fills rows left to right, three per row. For example, 7 items give rows of 3, 3 and 1, and
     * each row is centered.
     */
    private void addItemToRow(T item) {
        // Start new row for this item if current row isn't set
        // or already contains 3 views
        if (this.currentRow == null || this.currentRow.getChildCount() == 3) {
            this.currentRow = new LinearLayout(this.getContext());
            this.currentRow.setOrientation(LinearLayout.HORIZONTAL);
            // Center the contents of all created rows
            this.currentRow.setGravity(Gravity.CENTER);
            // Center the created rows in the container
            LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowLayoutParams.gravity = Gravity.CENTER;
            // Each row becomes a direct child of this vertical layout.
            this.addView(this.currentRow, rowLayoutParams);
        }
        // Add a view for the current item to the end
        // of the current row and center it
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER;
        this.currentRow.addView(createItemView(item), rowLayoutParams);
    }

    private void init(final Context context) {
        // Put all Rows into ourself
        this.setOrientation(LinearLayout.VERTICAL);
        // Center all rows horizontally
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Adds an item to this {@link CenterFlowLayout}. <B>This method doesn't rebuild
     * the rows of this {@link CenterFlowLayout} automatically. It only stores the item.</B>
     */
    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Clears all items from this {@link CenterFlowLayout}. This operation will
     * implicitly call {@link #rebuildItems()}
     */
    public void clearItems() {
        items.clear();
        // Rebuild items because there are no items anymore
        rebuildItems();
    }

    /**
     * Rebuilds every item of this {@link CenterFlowLayout}. Call this
     * method after adding an item
     */
    public void rebuildItems() {
        // Clear all views so we rebuild all items
        removeAllViews();
        currentRow = null;
        // Rebuild items by adding them to the
        // current last row or create a new row if needed
        for (final T item : items) {
            // Items are placed in the order they were added.
            addItemToRow(item);
        }
        // Invalidate our layout because we want to relayout
        // ourself after rebuilding the items
        invalidate();
    }
}
