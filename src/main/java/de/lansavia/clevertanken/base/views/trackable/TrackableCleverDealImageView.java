/*
 * An image view that can report ad impressions. It hands each Trackable call to a private
 * TrackingState, which holds the ids, the ad position and a tracked flag. Nothing is reported
 * until setTrackingIds has supplied a non-empty list and a non-null position. After one report,
 * trackImpression returns false until resetTracking clears the flag.
 */
package de.lansavia.clevertanken.base.views.trackable;

import tracking.Trackable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import java.util.List;

public class TrackableCleverDealImageView extends AppCompatImageView implements Trackable {
    private final TrackingState tracker=new TrackingState();

    public TrackableCleverDealImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void resetTracking() {
        tracker.reset();
    }

    @Override
    public boolean trackImpression() {
        // Reports one impression per id at the stored position. It returns true only on the call
        // that actually reported.
        return tracker.trackImpression(getContext());
    }

    @Override
    public boolean isTracked() {
        return tracker.isTracked();
    }

    /**
     * Returns the state's live list rather than a copy, so changes to it change what a later
     * report sends.
     */
    public List<Integer> getTrackingId() {
        return tracker.getIds();
    }

    /**
     * Sets the ids to track and the ad position they are reported under.
     */
    public void setTrackingIds(List<Integer> ids, AnalyticsManager.AdPosition position) {
        // Replaces the whole id list rather than appending to it. This does not reset the tracked
        // flag.
        tracker.setIds(ids, position);
    }

    public TrackableCleverDealImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
