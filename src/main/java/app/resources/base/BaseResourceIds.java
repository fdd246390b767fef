/*
 * Holds one mutable static int id, read at runtime by whatever code refers to it.
 */
package app.resources.base;

public abstract class BaseResourceIds {
    public static int cancelButtonId = 2131363122;
}
