/*
 * Collects int ids as public static fields that are not final, so each is read at runtime and open
 * to reassignment. Most are literals in two ascending groups. The last four are copied from the R
 * class when this class initializes.
 */
package app.resources.ids;

import de.lansavia.clevertanken.R;

public abstract class LayoutResourceIds {
    /**
     * Declared first, layoutA to layoutJ continue numerically from layoutLowerZ: 2131558643 is
     * followed by 2131558644 here.
     */
    public static int layoutA = 2131558644;
    public static int layoutB = 2131558645;
    public static int layoutC = 2131558646;
    public static int layoutD = 2131558647;
    public static int layoutE = 2131558649;
    public static int layoutF = 2131558650;
    public static int layoutG = 2131558656;
    public static int layoutH = 2131558657;
    public static int layoutI = 2131558658;
    public static int layoutJ = 2131558659;
    /**
     * The lower-case group runs from 2131558476 to 2131558643, with a jump from 2131558490 at
     * layoutLowerN to 2131558598 at layoutLowerO.
     */
    public static int layoutLowerA = 2131558476;
    public static int layoutLowerB = 2131558477;
    public static int layoutLowerC = 2131558478;
    public static int layoutLowerD = 2131558479;
    public static int layoutLowerE = 2131558480;
    public static int layoutLowerF = 2131558481;
    public static int layoutLowerG = 2131558483;
    public static int layoutLowerH = 2131558484;
    public static int layoutLowerI = 2131558485;
    public static int layoutLowerJ = 2131558486;
    public static int layoutLowerK = 2131558487;
    public static int layoutLowerL = 2131558488;
    public static int layoutLowerM = 2131558489;
    public static int layoutLowerN = 2131558490;
    public static int layoutLowerO = 2131558598;
    public static int layoutLowerP = 2131558599;
    public static int layoutLowerQ = 2131558600;
    public static int layoutLowerR = 2131558602;
    public static int layoutLowerS = 2131558603;
    public static int layoutLowerT = 2131558604;
    public static int layoutLowerU = 2131558634;
    public static int layoutLowerV = 2131558635;
    public static int layoutLowerW = 2131558636;
    public static int layoutLowerX = 2131558638;
    public static int layoutLowerY = 2131558640;
    public static int layoutLowerZ = 2131558643;
    /**
     * These four fields take their values from the R class's layout entries rather than from
     * literals.
     */
    public static int checkbox = R.layout.checkbox;
    public static int toolbar = R.layout.toolbar;
	/**
	 * The fully qualified name refers to the same R class that is imported above.
	 */
	public static int webContent = de.lansavia.clevertanken.R.layout.web_content;
	public static int campaignBottomSheet = de.lansavia.clevertanken.R.layout.campaign_bottom_sheet;
}
