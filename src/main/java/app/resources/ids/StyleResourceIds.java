/*
 * Collects int ids as public static fields that are not final, so each is read at runtime and can
 * be reassigned by any code. The fields form two groups, and within the upper-case group name
 * order does not match value order.
 */
package app.resources.ids;

public abstract class StyleResourceIds {
    public static int styleA = 2132083941;
    /**
     * styleB is 2132083947 while styleC is 2132083943, so code must not assume that values rise
     * with the letter.
     */
    public static int styleB = 2132083947;
    public static int styleC = 2132083943;
    public static int styleD = 2132083948;
    /**
     * From styleD on, values ascend, ending at 2132084033 for styleS.
     */
    public static int styleE = 2132083953;
    public static int styleF = 2132083954;
    public static int styleG = 2132083955;
    public static int styleH = 2132083957;
    public static int styleI = 2132083960;
    public static int styleJ = 2132083961;
    public static int styleK = 2132083962;
    public static int styleL = 2132083986;
    public static int styleM = 2132083987;
    public static int styleN = 2132083997;
    public static int styleO = 2132083998;
    public static int styleP = 2132083999;
    public static int styleQ = 2132084021;
    public static int styleR = 2132084029;
    public static int styleS = 2132084033;
    /**
     * The lower-case group ascends from 2132083003 to 2132083929, all below styleA at 2132083941.
     */
    public static int styleLowerA = 2132083003;
    public static int styleLowerB = 2132083246;
    public static int styleLowerC = 2132083307;
    public static int styleLowerD = 2132083361;
    public static int styleLowerE = 2132083371;
    public static int styleLowerF = 2132083408;
    public static int styleLowerG = 2132083456;
    public static int styleLowerH = 2132083661;
    public static int styleLowerI = 2132083726;
    /**
     * styleLowerJ to styleLowerO are consecutive, 2132083727 to 2132083732.
     */
    public static int styleLowerJ = 2132083727;
    public static int styleLowerK = 2132083728;
    public static int styleLowerL = 2132083729;
    public static int styleLowerM = 2132083730;
    public static int styleLowerN = 2132083731;
    public static int styleLowerO = 2132083732;
    public static int styleLowerP = 2132083734;
    public static int styleLowerQ = 2132083735;
    public static int styleLowerR = 2132083736;
    public static int styleLowerS = 2132083753;
    public static int styleLowerT = 2132083801;
    public static int styleLowerU = 2132083873;
    public static int styleLowerV = 2132083875;
    public static int styleLowerW = 2132083878;
    public static int styleLowerX = 2132083920;
    public static int styleLowerY = 2132083921;
    public static int styleLowerZ = 2132083929;
}
