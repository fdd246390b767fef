package de.lansavia.clevertanken.models.enums;

/**
 * Each fuel type has an id (value), which getSpritsorteById and toString key on, and a separate
 * display order from 0 to 12; Diesel has order 0 and comes first.
 */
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
     * Plain int ids matching each constant's value, e.g. DIESEL is 3 like Diesel.getValue().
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

    private int value,order;
    Spritsorte(int value,int order){
        this.value=value;
        this.order = order;
    }

    public final int getValue(){ return this.value;}
    public final int getOrder(){ return this.order;}

    @Override
    public final String toString(){
        switch (this.value){
            // The label contains a line break, so it renders on two lines.
            case 1:return "Auto\ngas";
            case 2:return "LKW Diesel";
            case 3:return "Diesel";
            case 4:return "Bioethanol";
            case 5:return "Super E10";
            case 6:return "Super Plus";
            case 7:return "Super E5";
            case 8:return "Erdgas";
            case 9:return "Bio Diesel";
            case 10:return "Pflanzen\u00f6l";
            case 11:return "Zweitakt";
            case 12:return "Premium Diesel";
            case 13:return "AdBlue";
            // Every value from 1 to 13 has a case, so the empty label appears only if an id is
            // added without a label.
            default:return "";
        }


    }

    public static Spritsorte getSpritsorteById(int id){
        switch (id){
            case 1: return Autogas;
            case 2: return LKW_Diesel;
            case 3: return Diesel;
            case 4: return Bioethanol;
            case 5: return Super_E10;
            case 6: return SuperPlus;
            case 7: return Super_E5;
            case 8: return Erdgas;
            case 9: return Bio_Diesel;
            case 10: return Pflanzenöl;
            case 11: return Zweitakt;
            case 12: return Premium_Diesel;
            case 13: return AdBlue;

            // Ids outside 1 to 13 return null, so callers must check the result.
            default:return null;
        }

    }


}
