/*
 * Holds eight mutable static int ids in ascending order. The run from 2130837531 skips 2130837535
 * between iconLowerD and iconLowerE.
 */
package app.resources.ids;

public abstract class IconResourceIds {
    public static int iconLowerA = 2130837531;
    public static int iconLowerB = 2130837532;
    public static int iconLowerC = 2130837533;
    public static int iconLowerD = 2130837534;
    public static int iconLowerE = 2130837536;
    public static int iconLowerF = 2130837537;
    public static int iconLowerG = 2130837538;
    public static int iconLowerH = 2130837539;
}
