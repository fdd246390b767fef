package resources;

import de.lansavia.clevertanken.R;

/**
 * Attribute arrays of the in-car views.
 */
public abstract class Styleables {
    public static int[] imageToggleButton = R.styleable.ImageToggleButton;
    public static int[] mirrorLinkCheckable = R.styleable.MirrorLinkCheckable;
}
