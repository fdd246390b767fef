/*
 * Holds two mutable static int ids; placeholderIconId is one above errorIconId.
 */
package app.resources.drawables;

public abstract class DrawableResourceIds {
    public static int errorIconId = 2131231504;
    public static int placeholderIconId = 2131231505;
}
