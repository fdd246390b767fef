/*
 * Holds a single mutable static int id.
 */
package app.resources.ids;

public abstract class MenuResourceIds {
    public static int menuA = 2131886099;
}
