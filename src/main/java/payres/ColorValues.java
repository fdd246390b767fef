package payres;

import de.lansavia.clevertanken.R;

/** Colour resource ids of the pay-at-the-pump screens. */
public final class ColorValues {
    public static int primaryText = R.color.primaryText;


    private ColorValues() {
    }
}
