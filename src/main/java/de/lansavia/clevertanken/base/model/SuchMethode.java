/*
 * Lists the ways a search or view is started, and maps stored names back to constants.
 */
package de.lansavia.clevertanken.base.model;

public enum SuchMethode {
    AKTUELLER_STANDORT, FESTGELEGTER_ORT, FAVORITEN, CLEVER_DEALS, KARTE, TANKSTELLEN_DETAILS, AVAILABLE_CITIES, CITIES_STATISTICS, STATION_DETAILS, ROUTE;

    /**
     * Matches the constant names exactly and case-sensitively, but only for the first five
     * constants. TANKSTELLEN_DETAILS and the others after it return null, as does any unknown
     * string. A null argument is dereferenced.
     */
    @SuppressWarnings("unused")
    public static SuchMethode getSuchMethodeFromString(String suchMethodeString) {
        SuchMethode suchMethode;
        if (suchMethodeString.equals(AKTUELLER_STANDORT.toString())) {
            suchMethode = AKTUELLER_STANDORT;
        } else if (suchMethodeString.equals(FESTGELEGTER_ORT.toString())) {
            suchMethode = FESTGELEGTER_ORT;
        } else if (suchMethodeString.equals(FAVORITEN.toString())) {
            suchMethode = FAVORITEN;
        } else if (suchMethodeString.equals(CLEVER_DEALS.toString())) {
            suchMethode = CLEVER_DEALS;
        } else if (suchMethodeString.equals(KARTE.toString())) {
            suchMethode = KARTE;
        } else {
            suchMethode = null;
        }
        return suchMethode;
    }
}
