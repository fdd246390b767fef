/*
 * Holds fourteen mutable static int ids in ascending order, from 2131231035 at fontLowerA to
 * 2131231461 at fontLowerN.
 */
package app.resources.ids;

public abstract class FontResourceIds {
    public static int fontLowerA = 2131231035;
    public static int fontLowerB = 2131231107;
    public static int fontLowerC = 2131231231;
    public static int fontLowerD = 2131231328;
    public static int fontLowerE = 2131231367;
    public static int fontLowerF = 2131231369;
    /**
     * fontLowerG to fontLowerI are consecutive values, 2131231424 to 2131231426.
     */
    public static int fontLowerG = 2131231424;
    public static int fontLowerH = 2131231425;
    public static int fontLowerI = 2131231426;
    public static int fontLowerJ = 2131231435;
    public static int fontLowerK = 2131231436;
    public static int fontLowerL = 2131231438;
    public static int fontLowerM = 2131231444;
    public static int fontLowerN = 2131231461;
}
