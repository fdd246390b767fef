/*
 * Collects int ids as public static fields that are not final, so every use reads the current
 * value at runtime and any code may reassign one. Three groups are declared, and each ascends.
 * Sorted by value, they run lower-case, then upper-case, then lower-case 0, with no gap at either
 * join.
 */
package app.resources.ids;

public abstract class ViewResourceIds {
    /**
     * viewA, at 2131362547, is one above viewLowerZ at 2131362546, so this group continues the
     * lower-case sequence declared further down.
     */
    public static int viewA = 2131362547;
    public static int viewB = 2131362548;
    public static int viewC = 2131362549;
    public static int viewD = 2131362552;
    public static int viewE = 2131362553;
    public static int viewF = 2131362554;
    public static int viewG = 2131362555;
    public static int viewH = 2131362559;
    public static int viewI = 2131362561;
    public static int viewJ = 2131362562;
    public static int viewK = 2131362563;
    public static int viewL = 2131362564;
    public static int viewM = 2131362565;
    /**
     * Gaps appear within the group, such as 2131362565 at viewM to 2131362578 at viewN, so values
     * cannot be derived from their neighbours.
     */
    public static int viewN = 2131362578;
    public static int viewO = 2131362579;
    public static int viewP = 2131362580;
    public static int viewQ = 2131362581;
    public static int viewR = 2131362582;
    public static int viewS = 2131362583;
    public static int viewT = 2131362609;
    public static int viewU = 2131362610;
    public static int viewV = 2131362611;
    public static int viewW = 2131362612;
    public static int viewX = 2131362613;
    public static int viewY = 2131362614;
    public static int viewZ = 2131362615;
    /**
     * viewLowerA0 is 2131362616, one above viewZ at 2131362615, continuing the run across the
     * group boundary.
     */
    public static int viewLowerA0 = 2131362616;
    public static int viewLowerB0 = 2131362617;
    public static int viewLowerC0 = 2131362618;
    public static int viewLowerD0 = 2131362619;
    public static int viewLowerE0 = 2131362620;
    public static int viewLowerF0 = 2131362621;
    public static int viewLowerG0 = 2131362622;
    public static int viewLowerH0 = 2131362729;
    public static int viewLowerI0 = 2131362770;
    public static int viewLowerJ0 = 2131362794;
    public static int viewLowerK0 = 2131362795;
    public static int viewLowerL0 = 2131362868;
    public static int viewLowerM0 = 2131362869;
    public static int viewLowerN0 = 2131362871;
    public static int viewLowerO0 = 2131362872;
    public static int viewLowerP0 = 2131362873;
    public static int viewLowerQ0 = 2131362874;
    public static int viewLowerR0 = 2131362875;
    public static int viewLowerS0 = 2131362876;
    public static int viewLowerT0 = 2131362893;
    /**
     * The tail spreads out: viewLowerT0 is 2131362893, then viewLowerU0 jumps to 2131363105 and
     * viewLowerV0 to 2131363119.
     */
    public static int viewLowerU0 = 2131363105;
    public static int viewLowerV0 = 2131363119;
    /**
     * The lower-case group holds the lowest values, 2131362028 to 2131362546, with widely uneven
     * gaps near the start.
     */
    public static int viewLowerA = 2131362028;
    public static int viewLowerB = 2131362049;
    public static int viewLowerC = 2131362051;
    public static int viewLowerD = 2131362110;
    public static int viewLowerE = 2131362129;
    public static int viewLowerF = 2131362173;
    public static int viewLowerG = 2131362175;
    public static int viewLowerH = 2131362176;
    public static int viewLowerI = 2131362273;
    public static int viewLowerJ = 2131362375;
    public static int viewLowerK = 2131362509;
    public static int viewLowerL = 2131362510;
    public static int viewLowerM = 2131362511;
    public static int viewLowerN = 2131362514;
    public static int viewLowerO = 2131362516;
    public static int viewLowerP = 2131362517;
    public static int viewLowerQ = 2131362519;
    public static int viewLowerR = 2131362526;
    public static int viewLowerS = 2131362536;
    public static int viewLowerT = 2131362538;
    public static int viewLowerU = 2131362539;
    public static int viewLowerV = 2131362540;
    public static int viewLowerW = 2131362541;
    public static int viewLowerX = 2131362544;
    public static int viewLowerY = 2131362545;
    public static int viewLowerZ = 2131362546;
}
