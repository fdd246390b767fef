/*
 * Collects int ids as public static fields that are not final, so each use reads the current value
 * at runtime and any code may reassign one. Values ascend within each of the two groups, and the
 * upper-case group lies above the lower-case one.
 */
package app.resources.ids;

public abstract class StringResourceIds {
    /**
     * The upper-case group starts at 2132018418, two above stringLowerZ at 2132018416. It has
     * gaps; for example, stringM is 2132018430 and stringN is 2132018432.
     */
    public static int stringA = 2132018418;
    public static int stringB = 2132018419;
    public static int stringC = 2132018420;
    public static int stringD = 2132018421;
    public static int stringE = 2132018422;
    public static int stringF = 2132018423;
    public static int stringG = 2132018424;
    public static int stringH = 2132018425;
    public static int stringI = 2132018426;
    public static int stringJ = 2132018427;
    public static int stringK = 2132018428;
    public static int stringL = 2132018429;
    public static int stringM = 2132018430;
    public static int stringN = 2132018432;
    public static int stringO = 2132018434;
    public static int stringP = 2132018438;
    public static int stringQ = 2132018439;
    public static int stringR = 2132018440;
    public static int stringS = 2132018441;
    public static int stringT = 2132018442;
    public static int stringU = 2132018443;
    public static int stringV = 2132018444;
    public static int stringW = 2132018445;
    /**
     * The last two break from the close run: stringX is 2132018511 and stringY is 2132018695.
     */
    public static int stringX = 2132018511;
    public static int stringY = 2132018695;
    /**
     * The lower-case group spans 2132017501 to 2132018416, with large jumps such as 2132017557 at
     * stringLowerH to 2132017853 at stringLowerI.
     */
    public static int stringLowerA = 2132017501;
    public static int stringLowerB = 2132017502;
    public static int stringLowerC = 2132017503;
    public static int stringLowerD = 2132017504;
    public static int stringLowerE = 2132017531;
    public static int stringLowerF = 2132017532;
    public static int stringLowerG = 2132017533;
    public static int stringLowerH = 2132017557;
    public static int stringLowerI = 2132017853;
    public static int stringLowerJ = 2132017865;
    public static int stringLowerK = 2132018216;
    public static int stringLowerL = 2132018268;
    public static int stringLowerM = 2132018357;
    public static int stringLowerN = 2132018358;
    public static int stringLowerO = 2132018359;
    public static int stringLowerP = 2132018394;
    public static int stringLowerQ = 2132018403;
    public static int stringLowerR = 2132018404;
    public static int stringLowerS = 2132018405;
    public static int stringLowerT = 2132018406;
    public static int stringLowerU = 2132018407;
    public static int stringLowerV = 2132018408;
    public static int stringLowerW = 2132018411;
    public static int stringLowerX = 2132018412;
    public static int stringLowerY = 2132018413;
    public static int stringLowerZ = 2132018416;
}
