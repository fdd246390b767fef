/*
 * Holds sixteen mutable static int ids whose values ascend in declaration order, each read at
 * runtime and open to reassignment.
 */
package app.resources.ids;

public abstract class BoolResourceIds {
    public static int boolLowerA = 2131099789;
    public static int boolLowerB = 2131099817;
    public static int boolLowerC = 2131099821;
    public static int boolLowerD = 2131099822;
    public static int boolLowerE = 2131099823;
    public static int boolLowerF = 2131099824;
    /**
     * The sequence jumps from 2131099824 at boolLowerF to 2131100488 here, then stays close
     * together up to 2131100554.
     */
    public static int boolLowerG = 2131100488;
    public static int boolLowerH = 2131100489;
    public static int boolLowerI = 2131100490;
    public static int boolLowerJ = 2131100491;
    public static int boolLowerK = 2131100492;
    public static int boolLowerL = 2131100497;
    public static int boolLowerM = 2131100523;
    public static int boolLowerN = 2131100550;
    public static int boolLowerO = 2131100551;
    public static int boolLowerP = 2131100554;
}
