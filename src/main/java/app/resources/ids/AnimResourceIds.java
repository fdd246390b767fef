/*
 * Holds three mutable static int ids, in ascending order by declaration.
 */
package app.resources.ids;

public abstract class AnimResourceIds {
    public static int animLowerA = 2131427331;
    public static int animLowerB = 2131427371;
    public static int animLowerC = 2131427383;
}
