/*
 * Describes each fuel type by a numeric id and a display order, and converts between ids, enum
 * constants and German labels. The int constants repeat the ids so they can serve as case labels
 * in the switches of toString and getSpritsorteById. Those two methods map an id to a label and to
 * a constant. Adding a fuel type therefore means adding an enum entry, an int constant and a case
 * in both switches, or its label is empty and its lookup returns null.
 */
package de.lansavia.clevertanken.backend.tanken.model.enums;

public enum Spritsorte {
    /**
     * The first argument is the id and the second the display order. Orders run from 0 to 14 in
     * declaration order with no repeats, while the ids follow no sequence.
     */
    Diesel(3, 0),
    Super_E10(5, 1),
    Super_E5(7, 2),
    SuperPlus(6, 3),
    Premium_Diesel(12, 4),
    HVO_Diesel(314, 5),
    GTL_Diesel(264, 6),
    LKW_Diesel(2, 7),
    Lpg(1, 8),
    Cng(8, 9),
    Lng(262, 10),
    Bioethanol(4, 11),
    AdBluePKW(266, 12),
    AdBlueLKW(13, 13),
    Wasserstoff(246, 14)
    ;

    /**
     * Each value must equal the id given to the matching enum entry above, because both switches
     * compare against these constants and not against the entries.
     */
    public static final int DIESEL = 3;
    public static final int SUPER_E10 = 5;
    public static final int SUPER_E5 = 7;
    public static final int SUPER_PLUS = 6;
    public static final int PREMIUM_DIESEL = 12;
    public static final int HVO_DIESEL = 314;
    public static final int GTL_DIESEL = 264;
    public static final int LKW_DIESEL = 2;
    public static final int LPG = 1;
    public static final int CNG = 8;
    public static final int LNG = 262;
    public static final int BIOETHANOL = 4;
    public static final int AD_BLUE_PKW = 266;
    public static final int AD_BLUE_LKW = 13;
    public static final int WASSERSTOFF = 246;

    private int value;

    private int order;

    Spritsorte(int val, int order) {
        value = val;
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the label for this constant's id, or an empty string for an id without a case. The
     * Wasserstoff label contains a newline, so it shows on two lines.
     */
    @Override
    public String toString() {
        switch (value) {
            case PREMIUM_DIESEL:
                return "Premium Diesel";
            case LKW_DIESEL:
                return "LKW-Diesel";
            case DIESEL:
                return "Diesel";
            case SUPER_E10:
                return "Super E10";
            case SUPER_E5:
                return "Super E5";
            case SUPER_PLUS:
                return "SuperPlus";
            case LPG:
                return "LPG";
            case CNG:
                return "CNG";
            case LNG:
                return "LNG";
            case BIOETHANOL:
                return "Bioethanol";
            case AD_BLUE_PKW:
                return "AdBlue PKW";
            case AD_BLUE_LKW:
                return "AdBlue LKW";
            case WASSERSTOFF:
                return "Wasser\nstoff";
            case HVO_DIESEL:
                return "HVO Diesel";
            case GTL_DIESEL:
                return "GTL-Diesel";
            default:
                return "";
        }
    }

    /**
     * Example: id 5 returns Super_E10, whose order is 1. An unknown id returns null, and the
     * comparators handle that case.
     */
    public static Spritsorte getSpritsorteById(int sorte) {
        switch (sorte) {
            case LKW_DIESEL:
                return Spritsorte.LKW_Diesel;
            case DIESEL:
                return Spritsorte.Diesel;
            case SUPER_E10:
                return Spritsorte.Super_E10;
            case SUPER_E5:
                return Spritsorte.Super_E5;
            case SUPER_PLUS:
                return Spritsorte.SuperPlus;
            case PREMIUM_DIESEL:
                return Spritsorte.Premium_Diesel;
            case HVO_DIESEL:
                return Spritsorte.HVO_Diesel;
            case GTL_DIESEL:
                return Spritsorte.GTL_Diesel;
            case LPG:
                return Spritsorte.Lpg;
            case CNG:
                return Spritsorte.Cng;
            case LNG:
                return Spritsorte.Lng;
            case BIOETHANOL:
                return Spritsorte.Bioethanol;
            case AD_BLUE_PKW:
                return Spritsorte.AdBluePKW;
            case AD_BLUE_LKW:
                return Spritsorte.AdBlueLKW;
            case WASSERSTOFF:
                return Spritsorte.Wasserstoff;
            default:
                return null;
        }
    }
}
