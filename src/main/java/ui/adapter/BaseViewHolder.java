/*
 * Base RecyclerView row holder that keeps the row view's Context from construction and remembers
 * the last bound item, which subclasses display by overriding bind.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected ItemListAdapter.Item item;
    protected Context context;

    public BaseViewHolder(View parent) {
        super(parent);
        context = parent.getContext();
    }

    public void bind(ItemListAdapter.Item item, boolean hasScrolledToCurrentLocation) {
        this.item = item;
    }
}
