/*
 * Nine integer literals, integerA to integerI, then three fields copied from R.layout at class
 * initialization, so despite the class name the last three hold layout ids.
 */
package app.resid;

public abstract class IntegerIds {
    public static int integerA = 2131558474;
    public static int integerB = 2131558491;
    public static int integerC = 2131558494;
    public static int integerD = 2131558513;
    public static int integerE = 2131558514;
    public static int integerF = 2131558563;
    public static int integerG = 2131558660;
    public static int integerH = 2131558721;
    public static int integerI = 2131558722;
    public static int appListItem = de.lansavia.clevertanken.R.layout.app_list_item;
    public static int dismissDialog = de.lansavia.clevertanken.R.layout.dismiss_dialog;
    public static int view_price = de.lansavia.clevertanken.R.layout.view_price;
}
