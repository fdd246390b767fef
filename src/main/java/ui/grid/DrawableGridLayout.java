package ui.grid;

import res.DrawableIds;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.core.content.res.ResourcesCompat;

/**
 * RecyclerView helper set up with a drawable loaded from resources.
 */
public class DrawableGridLayout extends DividerItemDecoration {
    public DrawableGridLayout(Context context) {
        super(context, 1);
        // The drawable DrawableIds.itemDrawable is resolved from the context's resources, with
        // null as the third argument, and passed to setDrawable.
        setDrawable(ResourcesCompat.getDrawable(context.getResources(), DrawableIds.itemDrawable, null));
    }
}
