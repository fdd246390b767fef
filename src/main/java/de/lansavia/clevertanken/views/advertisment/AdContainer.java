package de.lansavia.clevertanken.views.advertisment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the view of one bound ad and its view holder. Removing all views drops the holder too, so
 * a later attach of the same ad builds it again.
 */
public class AdContainer extends FrameLayout {

    private BaseAdViewHolder viewHolder;

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdViewHolder getViewHolder() {
        return viewHolder;
    }

    /** Replaces the shown ad with the holder's root view. */
    public void attach(BaseAdViewHolder holder) {
        removeAllViews();
        viewHolder = holder;
        addView(holder.rootView);
        holder.onViewAttached(holder.rootView);
    }

    @Override
    public void removeAllViews() {
        if (viewHolder != null) {
            viewHolder.onDetached();
            viewHolder = null;
        }
        super.removeAllViews();
    }
}
