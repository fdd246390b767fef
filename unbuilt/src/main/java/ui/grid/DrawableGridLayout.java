package ui.grid;

import res.DrawableIds;

import android.content.Context;

import androidx.recyclerview.widget.g_2;

import o0.h_2;

/**
 * RecyclerView helper set up with a drawable loaded from resources.
 */
public class DrawableGridLayout extends g_2 {
    public DrawableGridLayout(Context context) {
        super(context, 1);
        // The drawable DrawableIds.itemDrawable is resolved from the context's resources, with
        // null as the third argument, and passed to n.
        n(h_2.f(context.getResources(), DrawableIds.itemDrawable, null));
    }
}
