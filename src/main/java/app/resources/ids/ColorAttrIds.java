/*
 * Holds four mutable static int ids with consecutive values, 2130772008 through 2130772011.
 */
package app.resources.ids;

public abstract class ColorAttrIds {
    public static int attrColorA = 2130772008;
    public static int attrColorB = 2130772009;
    public static int attrColorC = 2130772010;
    public static int attrColorD = 2130772011;
}
