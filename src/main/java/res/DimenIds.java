package res;

import de.lansavia.clevertanken.R;

/** Dimen resource ids of the pay-at-the-pump screens. */
public final class DimenIds {
    public static int selectedElevation = R.dimen.selectedElevation;

    private DimenIds() {
    }
}
