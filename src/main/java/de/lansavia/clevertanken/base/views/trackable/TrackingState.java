package de.lansavia.clevertanken.base.views.trackable;

import android.content.Context;

import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class, handling the trackables behaviour
 */
class TrackingState {
    /**
     * All tracking id's concerning this trackable.
     */
    private final List<Integer> ids = new ArrayList<>();

    /**
     * Position of the ad
     */
    private AnalyticsManager.AdPosition position = null;

    /**
     * Has this trackable already been tracked as an impression yet?
     */
    private boolean tracked = false;

    /**
     * Returns the internal list itself, not a copy, so changes made through it affect which ids
     * later tracking reports.
     */
    List<Integer> getIds() { return ids; }

    /**
     * Replaces the tracked ids and sets the ad position they are reported under.
     */
    void setIds(List<Integer> ids, AnalyticsManager.AdPosition position) {
        this.ids.clear();
        this.ids.addAll(ids);
        this.position = position;
    }

    /**
     * Was this trackable tracked yet?
     * @return true, if so, false otherwise
     */
    public boolean isTracked() { return tracked; }

    /**
     * Reset the tracking state to "not tracked yet"
     */
    public void reset() { tracked = false; }

    /**
     * Track the impression of this trackable
     * @param context the context, needed for the analytics call
     * @return true, if the tracking was actually done, false otherwise
     */
    boolean trackImpression(Context context) {
        // Fires at most once until reset(). With no ids or no position it does nothing and stays
        // untracked, so a later call can still succeed.
        if (!tracked && !ids.isEmpty() && position!=null) {
            for (Integer id : ids) {
                AnalyticsManager.trackAdImpression(context, id, position, null);
            }
            tracked = true;
            return true;
        }
        return false;
    }
}
