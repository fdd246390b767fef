/*
 * Orders CampaignSource entries by getDistance, putting entries that have a distance ahead of
 * those without and then applying a direction sign.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import java.util.Comparator;

import de.lansavia.clevertanken.backend.tanken.model.marker.CampaignSource;

/**
 * Verwendeter Vergleicher, um mehrere Tankstellen nach der Distanz zu vergleichen.
 */
public class DistanceComparator implements Comparator<CampaignSource> {

    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    /**
     * With the default DIRECTION_UP (-1), a larger lhs distance yields 1, so an ascending sort
     * lists the nearest entries first. DIRECTION_DOWN reverses that.
     */
    private int mDirection = DIRECTION_UP;

    public DistanceComparator() {
    }

    public DistanceComparator(int direction) {
        mDirection = direction;
    }

    @Override
    public int compare(final CampaignSource lhs, final CampaignSource rhs) {
        int lhsCount = lhs.hasDistance() ? 1 : 0;
        int rhsCount = rhs.hasDistance() ? 1 : 0;

        // Entries without a distance go last in either direction, because this difference is
        // returned before mDirection is applied.
        if (rhsCount - lhsCount != 0) {
            return rhsCount - lhsCount;
        }

        int c = 0;

        if (lhs.getDistance() > rhs.getDistance()) {
            c = -1;
        } else if (rhs.getDistance() > lhs.getDistance()) {
            c = 1;
        }

        return c * mDirection;
    }

}
