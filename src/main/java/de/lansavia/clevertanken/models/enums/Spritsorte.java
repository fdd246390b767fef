/*
 * Describes each fuel type with two numbers: a fixed id ("value") and a separate position
 * ("order"). It maps between these ids, the enum constants and display names. The int constants
 * repeat the ids so they can serve as switch labels. Example: id 5 resolves to Super_E10, whose
 * order is 1 and whose label is "Super E10".
 */
package de.lansavia.clevertanken.models.enums;

public enum Spritsorte {
    Autogas(1,4),
    LKW_Diesel(2,7),
    Diesel(3,0),
    Bioethanol(4,6),
    Super_E10(5,1),
    SuperPlus(6,3),
    Super_E5(7,2),
    Erdgas(8,5),
    Bio_Diesel(9,9),
    Pflanzenöl(10,10),
    Zweitakt(11,11),
    Premium_Diesel(12,8),
    AdBlue(13,12);

    /**
     * Each constant must equal the matching enum's first constructor argument; toString and
     * getSpritsorteById both switch on them.
     */
    public static final int AUTOGAS = 1;
    public static final int LKW_DIESEL = 2;
    public static final int DIESEL = 3;
    public static final int BIOETHANOL = 4;
    public static final int SUPER_E10 = 5;
    public static final int SUPER_PLUS = 6;
    public static final int SUPER_E5 = 7;
    public static final int ERDGAS = 8;
    public static final int BIO_DIESEL = 9;
    public static final int PFLANZENOEL = 10;
    public static final int ZWEITAKT = 11;
    public static final int PREMIUM_DIESEL = 12;
    public static final int AD_BLUE = 13;

    /**
     * value is the lookup id from 1 to 13; order is a separate 0 to 12 ranking that follows a
     * different sequence than the ids.
     */
    private int value,order;
    Spritsorte(int value,int order){
        this.value=value;
        this.order = order;
    }

    public final int getValue(){ return this.value;}
    public final int getOrder(){ return this.order;}

    @Override
    public final String toString(){
        // Switches on the id, not the constant name, so the label stays tied to value; Autogas's
        // label contains a line break, so it spans two lines wherever it is shown.
        switch (this.value){
            case AUTOGAS:return "Auto\ngas";
            case LKW_DIESEL:return "LKW Diesel";
            case DIESEL:return "Diesel";
            case BIOETHANOL:return "Bioethanol";
            case SUPER_E10:return "Super E10";
            case SUPER_PLUS:return "Super Plus";
            case SUPER_E5:return "Super E5";
            case ERDGAS:return "Erdgas";
            case BIO_DIESEL:return "Bio Diesel";
            case PFLANZENOEL:return "Pflanzen\u00f6l";
            case ZWEITAKT:return "Zweitakt";
            case PREMIUM_DIESEL:return "Premium Diesel";
            case AD_BLUE:return "AdBlue";
            default:return "";
        }


    }

    /**
     * Reverse lookup of getValue; any id outside 1 to 13, including 0 or negatives, yields null,
     * so callers must null-check.
     */
    public static Spritsorte getSpritsorteById(int id){
        switch (id){
            case AUTOGAS: return Autogas;
            case LKW_DIESEL: return LKW_Diesel;
            case DIESEL: return Diesel;
            case BIOETHANOL: return Bioethanol;
            case SUPER_E10: return Super_E10;
            case SUPER_PLUS: return SuperPlus;
            case SUPER_E5: return Super_E5;
            case ERDGAS: return Erdgas;
            case BIO_DIESEL: return Bio_Diesel;
            case PFLANZENOEL: return Pflanzenöl;
            case ZWEITAKT: return Zweitakt;
            case PREMIUM_DIESEL: return Premium_Diesel;
            case AD_BLUE: return AdBlue;

            default:return null;
        }

    }


}
