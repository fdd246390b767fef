package resources;

import de.lansavia.clevertanken.R;

/** Animation resource ids of the pay-at-the-pump screens. */
public final class AnimationIds {
    public static int FADE_IN = R.anim.fade_in;


    private AnimationIds() {
    }
}
