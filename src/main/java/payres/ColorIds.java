package payres;

import de.lansavia.clevertanken.R;

/** Colour resource ids of the pay-at-the-pump screens. */
public final class ColorIds {
    public static int disabled_text = R.color.disabled_text;


    private ColorIds() {
    }
}
