package cleverpayresources;

import de.lansavia.clevertanken.R;

/** Dimension resource ids of the pay-at-the-pump screens. */
public final class DimenIds {
    public static int FinishButtonTextSize = R.dimen.FinishButtonTextSize;


    private DimenIds() {
    }
}
