/*
 * Exposes one mutable static int id, itemId, that any code may reassign.
 */
package res;

public abstract class ResourceIds {
    public static int itemId = 2131363125;
}
