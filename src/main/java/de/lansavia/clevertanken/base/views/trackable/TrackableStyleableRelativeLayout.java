/*
 * Adds Trackable behaviour to StyleableRelativeLayout by passing every call to a private
 * TrackingState. That state reports impressions at most once per reset, and only when it holds ids
 * and a position. No setter for ids or position is offered here.
 */
package de.lansavia.clevertanken.base.views.trackable;

import tracking.Trackable;

import android.content.Context;
import android.util.AttributeSet;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;

import java.util.List;

public class TrackableStyleableRelativeLayout extends StyleableRelativeLayout implements Trackable {
    private final TrackingState tracker=new TrackingState();
    /**
     * Extension of StyleableRelativeLayout, implementing the Trackable interface
     * @param context the context
     * @param attrs attributes
     */
    public TrackableStyleableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void resetTracking() {
        tracker.reset();
    }

    @Override
    public boolean trackImpression() {
        return tracker.trackImpression(getContext());
    }

    @Override
    public boolean isTracked() {
        return tracker.isTracked();
    }

    public List<Integer> getTrackingId() {
        // Returns the state's live list, not a copy.
        return tracker.getIds();
    }

    public TrackableStyleableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
