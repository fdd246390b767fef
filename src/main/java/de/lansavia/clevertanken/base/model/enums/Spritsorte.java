/*
 * Enumerates fuel types, each pairing a numeric id (value) with a separate sort position (order).
 * The int constants repeat the ids so they can be used as switch case labels. getSpritsorteById
 * maps an id back to its enum entry, and toString maps an entry to its display label.
 */
package de.lansavia.clevertanken.base.model.enums;

/**
 * Typisierung der Spritsorten.
 */
public enum Spritsorte {
    Diesel(3, 0),
    Super_E10(5, 1),
    Super_E5(7, 2),
    SuperPlus(6, 3),
    Premium_Diesel(12, 4),
    GTL_Diesel(264, 5),
    LKW_Diesel(2, 6),
    Lpg(1, 7),
    Cng(8, 8),
    Lng(262, 9),
    Bioethanol(4, 10),
    AdBluePKW(266, 11),
    AdBlueLKW(13, 12),
    Wasserstoff(246, 13);

    /**
     * Each constant must equal the value passed to the matching enum entry above. Changing only
     * one side breaks both the id lookup and the display names.
     */
    public static final int DIESEL = 3;
    public static final int SUPER_E10 = 5;
    public static final int SUPER_E5 = 7;
    public static final int SUPER_PLUS = 6;
    public static final int PREMIUM_DIESEL = 12;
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
    /**
     * The order values run from 0 to 13 in declaration order, independent of the ids.
     */
    private int order;

    Spritsorte(int value, int order) {
        this.value = value;
        this.order = order;
    }

    /**
     * The ids are not contiguous (for example, 264 for GTL_Diesel), so lookup goes through this
     * switch. Any id outside the fourteen listed, such as 0, yields null, so callers must check
     * the result.
     */
    public static Spritsorte getSpritsorteById(int id) {
        switch (id) {
            case DIESEL:
                return Diesel;
            case SUPER_E10:
                return Super_E10;
            case SUPER_E5:
                return Super_E5;
            case SUPER_PLUS:
                return SuperPlus;
            case PREMIUM_DIESEL:
                return Premium_Diesel;
            case GTL_DIESEL:
                return GTL_Diesel;
            case LKW_DIESEL:
                return LKW_Diesel;
            case LPG:
                return Lpg;
            case CNG:
                return Cng;
            case LNG:
                return Lng;
            case BIOETHANOL:
                return Bioethanol;
            case AD_BLUE_PKW:
                return AdBluePKW;
            case AD_BLUE_LKW:
                return AdBlueLKW;
            case WASSERSTOFF:
                return Wasserstoff;
            default:
                return null;
        }
    }

    public int getOrder() {
        return order;
    }

    public int getValue() {
        return value;
    }

    /**
     * Switches on the numeric id rather than on the entry itself, so the label depends on the int
     * constants matching the enum values.
     */
    public String toString() {
        switch (this.value) {
            case DIESEL:
                return "Diesel";
            case SUPER_E10:
                return "Super E10";
            case SUPER_E5:
                return "Super E5";
            case SUPER_PLUS:
                return "SuperPlus";
            case PREMIUM_DIESEL:
                return "Premium Diesel";
            case GTL_DIESEL:
                return "GTL-Diesel";
            case LKW_DIESEL:
                return "LKW-Diesel";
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
                // The embedded newline splits this label over two lines wherever it is displayed.
                return "Wasser\nstoff";
            default:
                return "";
        }
    }
}
