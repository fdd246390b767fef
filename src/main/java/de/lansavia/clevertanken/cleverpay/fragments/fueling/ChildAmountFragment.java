/*
 * Base for the two amount pages shown in the amount step. Each page reports its mode, which the
 * host uses to track the visible page, and a pair of resource ids that the host applies as
 * transition animations.
 */
package de.lansavia.clevertanken.cleverpay.fragments.fueling;

import fueling.FuelingFragment;

import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;

public abstract class ChildAmountFragment extends FuelingFragment<PrepareFuelingActivity> {

    public abstract AmountResources getAmountResources();
    public abstract AmountSelectionMode getSelectionMode();

    protected enum AmountSelectionMode {
        PRE_DEFINED,
        OWN
    }

    protected static final class AmountResources {

        int titleRes;
        int descRes;

        public AmountResources(int titleRes, int descRes) {
            this.titleRes = titleRes;
            this.descRes = descRes;
        }
    }
}
