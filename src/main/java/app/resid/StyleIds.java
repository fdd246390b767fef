/*
 * Four literal style ids and three copied from R.style at class initialization, all left
 * assignable because none is final.
 */
package app.resid;

import de.lansavia.clevertanken.R;

public abstract class StyleIds {
    public static int styleA = 2132083098;
    public static int styleB = 2132083099;
    public static int styleC = 2132083204;
    public static int styleD = 2132084057;
    public static int dismissDialog = de.lansavia.clevertanken.R.style.dismissDialog;
    public static int popupMenuTheme = R.style.popupMenuTheme;
    public static int seekbarLabel = R.style.seekbarLabel;
}
