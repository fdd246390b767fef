/*
 * Sorts charging spots so that spots with at least one plug from a given list of plug ids come
 * before the others. Spots on the same side compare equal and are not ordered further.
 */
package de.lansavia.cleverladen.model.comparator;

import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.tanken.model.Plug;

import java.util.Comparator;
import java.util.List;

public class ChargingSpotComparator implements Comparator<ChargingSpot> {
    private boolean mIsLoggedIn;
    private List<String> mChargingEvseIds;
    private List<Integer> mPlugs;

    public ChargingSpotComparator(boolean isLoggedIn, List<String> chargingEvseIds, List<Integer> plugs) {
        mIsLoggedIn = isLoggedIn;
        mChargingEvseIds = chargingEvseIds;
        mPlugs = plugs;
    }

    /**
     * Without a plug list, or with an empty one, every spot counts as lacking a plug, so all pairs
     * compare equal and a stable sort keeps the input order.
     */
    private boolean hasPlug(List<Integer> plugs, ChargingSpot spot) {
        if(plugs != null && plugs.size() != 0) {
            for(Plug plug : spot.getPlugs()) {
                if(plugs.contains(plug.getId())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public int compare(ChargingSpot s1, ChargingSpot s2) {
        boolean firstHasPlug = hasPlug(mPlugs, s1);
        boolean secondHasPlug = hasPlug(mPlugs, s2);
        // For example, with plugs [2], a spot with plug 2 against one with only plug 5 gives -1,
        // so the first moves ahead.
        if(firstHasPlug && !secondHasPlug) {
            return -1;
        } else if(!firstHasPlug && secondHasPlug) {
            return 1;
        } else {
            return 0;
        }
    }
}
