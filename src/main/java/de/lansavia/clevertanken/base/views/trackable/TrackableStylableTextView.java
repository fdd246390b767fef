/*
 * A styleable text view whose Trackable calls all go to a private TrackingState. That state
 * reports at most once per reset, and only when it holds ids and a position. No setter for ids or
 * position is offered here.
 */
package de.lansavia.clevertanken.base.views.trackable;

import android.content.Context;
import android.util.AttributeSet;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableTextView;

import java.util.List;

import tracking.Trackable;

public class TrackableStylableTextView extends StyleableTextView implements Trackable {
    private final TrackingState tracker=new TrackingState();
    /**
     * Constructor
     * @param context  - Context
     * @param attrs - Attributes
     */
    public TrackableStylableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override
    public void resetTracking() {
        tracker.reset();
    }

    @Override
    public boolean trackImpression() {
        // Returns true only on the call that actually reported. Repeated calls return false until
        // resetTracking.
        return tracker.trackImpression(getContext());
    }

    @Override
    public boolean isTracked() {
        return tracker.isTracked();
    }

    public List<Integer> getTrackingId() {
        return tracker.getIds();
    }

    public TrackableStylableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
