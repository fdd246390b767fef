/*
 * Three literal ids, then four copied fields: one from R.raw and three from R.menu, so most of the
 * named fields here are menu ids.
 */
package app.resid;

import de.lansavia.clevertanken.R;

public abstract class RawIds {
    public static int rawA = 2131689472;
    public static int rawB = 2131689473;
    public static int rawC = 2131689482;
    public static int supportMenu = R.menu.support_menu;
    public static int telvaDorConfig = R.raw.telvador_config;
    public static int combustorMenu = R.menu.combustor_menu;
    public static int electricMenu = R.menu.electric_menu;
}
