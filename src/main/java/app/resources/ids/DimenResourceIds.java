/*
 * Collects int ids as public static fields that are not final, so every use reads the current
 * value at runtime and any code may reassign one. Values ascend within each lettered group, but
 * the groups are declared out of value order. The last field takes its value from the R class
 * instead of a literal.
 */
package app.resources.ids;

public abstract class DimenResourceIds {
    /**
     * Declared first, the A0 to W0 group holds the largest literals, 2131166022 to 2131166090. It
     * comes just after dimenLowerZ0 at 2131166011.
     */
    public static int dimenA0 = 2131166022;
    public static int dimenB0 = 2131166023;
    public static int dimenC0 = 2131166024;
    public static int dimenD0 = 2131166035;
    public static int dimenE0 = 2131166037;
    public static int dimenF0 = 2131166042;
    public static int dimenG0 = 2131166047;
    public static int dimenH0 = 2131166053;
    public static int dimenI0 = 2131166056;
    public static int dimenJ0 = 2131166058;
    public static int dimenK0 = 2131166062;
    public static int dimenL0 = 2131166063;
    public static int dimenM0 = 2131166064;
    public static int dimenN0 = 2131166065;
    public static int dimenO0 = 2131166066;
    public static int dimenP0 = 2131166067;
    public static int dimenQ0 = 2131166069;
    public static int dimenR0 = 2131166075;
    public static int dimenS0 = 2131166082;
    public static int dimenT0 = 2131166083;
    public static int dimenU0 = 2131166084;
    public static int dimenV0 = 2131166085;
    public static int dimenW0 = 2131166090;
    /**
     * X, Y and Z sit before A in the source but continue numerically from dimenW: 2131165873 is
     * followed by 2131165874, 2131165875 and 2131165876.
     */
    public static int dimenX = 2131165874;
    public static int dimenY = 2131165875;
    public static int dimenZ = 2131165876;
    /**
     * The A to W group runs from 2131165476 up to 2131165873, two above dimenLowerZ at 2131165474.
     */
    public static int dimenA = 2131165476;
    public static int dimenB = 2131165491;
    public static int dimenC = 2131165526;
    public static int dimenD = 2131165528;
    public static int dimenE = 2131165530;
    public static int dimenF = 2131165531;
    public static int dimenG = 2131165622;
    public static int dimenH = 2131165735;
    public static int dimenI = 2131165736;
    public static int dimenJ = 2131165754;
    public static int dimenK = 2131165756;
    public static int dimenL = 2131165765;
    public static int dimenM = 2131165766;
    public static int dimenN = 2131165769;
    public static int dimenO = 2131165772;
    public static int dimenP = 2131165855;
    public static int dimenQ = 2131165856;
    public static int dimenR = 2131165857;
    public static int dimenS = 2131165863;
    public static int dimenT = 2131165866;
    public static int dimenU = 2131165871;
    public static int dimenV = 2131165872;
    public static int dimenW = 2131165873;
    /**
     * The lower-case 0 group carries on from dimenZ (2131165876) with 2131165877 and ends at
     * 2131166011.
     */
    public static int dimenLowerA0 = 2131165877;
    public static int dimenLowerB0 = 2131165878;
    public static int dimenLowerC0 = 2131165879;
    public static int dimenLowerD0 = 2131165880;
    public static int dimenLowerE0 = 2131165884;
    public static int dimenLowerF0 = 2131165885;
    public static int dimenLowerG0 = 2131165903;
    public static int dimenLowerH0 = 2131165904;
    public static int dimenLowerI0 = 2131165906;
    public static int dimenLowerJ0 = 2131165911;
    public static int dimenLowerK0 = 2131165912;
    public static int dimenLowerL0 = 2131165944;
    public static int dimenLowerM0 = 2131165945;
    public static int dimenLowerN0 = 2131165947;
    public static int dimenLowerO0 = 2131165951;
    public static int dimenLowerP0 = 2131165952;
    public static int dimenLowerQ0 = 2131165953;
    public static int dimenLowerR0 = 2131165964;
    public static int dimenLowerS0 = 2131165965;
    public static int dimenLowerT0 = 2131165966;
    public static int dimenLowerU0 = 2131165967;
    public static int dimenLowerV0 = 2131165968;
    public static int dimenLowerW0 = 2131165969;
    public static int dimenLowerX0 = 2131165991;
    public static int dimenLowerY0 = 2131165993;
    public static int dimenLowerZ0 = 2131166011;
    /**
     * The plain lower-case group has the smallest values, 2131165327 up to 2131165474, so by value
     * it comes before every other group here.
     */
    public static int dimenLowerA = 2131165327;
    public static int dimenLowerB = 2131165328;
    public static int dimenLowerC = 2131165329;
    public static int dimenLowerD = 2131165334;
    public static int dimenLowerE = 2131165335;
    public static int dimenLowerF = 2131165337;
    public static int dimenLowerG = 2131165338;
    public static int dimenLowerH = 2131165342;
    public static int dimenLowerI = 2131165346;
    public static int dimenLowerJ = 2131165347;
    public static int dimenLowerK = 2131165352;
    public static int dimenLowerL = 2131165358;
    public static int dimenLowerM = 2131165367;
    public static int dimenLowerN = 2131165368;
    public static int dimenLowerO = 2131165371;
    public static int dimenLowerP = 2131165373;
    public static int dimenLowerQ = 2131165374;
    public static int dimenLowerR = 2131165461;
    public static int dimenLowerS = 2131165462;
    public static int dimenLowerT = 2131165463;
    public static int dimenLowerU = 2131165464;
    public static int dimenLowerV = 2131165465;
    public static int dimenLowerW = 2131165466;
    public static int dimenLowerX = 2131165467;
    public static int dimenLowerY = 2131165470;
    public static int dimenLowerZ = 2131165474;
	/**
	 * Unlike the rest, this value is read from the R class's dimen entry rather than written as a
	 * literal, so it matches whatever that entry holds.
	 */
	public static int cornerRadius = de.lansavia.clevertanken.R.dimen.cornerRadius;
}
