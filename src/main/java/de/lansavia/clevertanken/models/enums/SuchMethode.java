/*
 * Lists the ways a search is started, and parses four of them back from their constant names.
 */
package de.lansavia.clevertanken.models.enums;

public enum SuchMethode {

    AKTUELLER_STANDORT, FESTGELEGTER_ORT, FAVORITEN, KARTE, TANKSTELLEN_DETAILS, AVAILABLE_CITIES,CITIES_STATISTICS,STATION_DETAILS;

    /**
     * Matches against the enum names, since toString is not overridden; only AKTUELLER_STANDORT,
     * FESTGELEGTER_ORT, FAVORITEN and KARTE are recognised, any other text gives null, and a null
     * argument throws NullPointerException.
     */
    public static SuchMethode getSuchMethodeFromString(String methode){
        if (methode.equals(SuchMethode.AKTUELLER_STANDORT.toString()))
            return SuchMethode.AKTUELLER_STANDORT;
        else if (methode.equals(SuchMethode.FESTGELEGTER_ORT.toString()))
            return SuchMethode.FESTGELEGTER_ORT;
        else if (methode.equals(SuchMethode.FAVORITEN.toString()))
            return SuchMethode.FAVORITEN;
        else if (methode.equals(SuchMethode.KARTE.toString()))
            return SuchMethode.KARTE;

        return null;
    }

}
