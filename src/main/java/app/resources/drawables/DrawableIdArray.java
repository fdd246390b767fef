/*
 * Exposes one shared static int array of ids.
 */
package app.resources.drawables;

public abstract class DrawableIdArray {
    /**
     * Elements ascend from first to last, and any code holding the array can overwrite them in
     * place.
     */
    public static int[] drawableIds = {
            2130968692,
            2130968694,
            2130968946,
            2130968947,
            2130969915,
            2130969916,
            2130969923,
            2130969924,
            2130969925,
            2130969936,
            2130969937
    };
}
