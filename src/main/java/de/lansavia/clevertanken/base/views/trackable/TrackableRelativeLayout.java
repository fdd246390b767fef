/*
 * A RelativeLayout that passes its Trackable calls to a private TrackingState, plus a switch that
 * can suppress impressions on the fly. The state reports only once it holds ids and a position,
 * and then only once until resetTracking. No setter for ids or position is offered here.
 */
package de.lansavia.clevertanken.base.views.trackable;

import tracking.Trackable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

public class TrackableRelativeLayout extends RelativeLayout implements Trackable {
    private final TrackingState tracker=new TrackingState();
    /**
     * Off by default. While true, trackImpression returns false without touching the tracking
     * state.
     */
    private boolean disableTracking = false;
    public TrackableRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void resetTracking() {
        tracker.reset();
    }

    @Override
    public boolean trackImpression() {
        // This is checked before the state, so a suppressed call leaves the tracked flag
        // unchanged. A later call can therefore still report once tracking is re-enabled.
        if (disableTracking)
            return false;
        return tracker.trackImpression(getContext());
    }

    @Override
    public boolean isTracked() {
        return tracker.isTracked();
    }

    public List<Integer> getTrackingId() {
        return tracker.getIds();
    }

    /**
     * Can be used to disable tracking on the fly
     * @param disableTracking if true, any future ads will not be tracked
     */
    public void setDisableTracking(boolean disableTracking) {
        this.disableTracking = disableTracking;
    }

    public TrackableRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
