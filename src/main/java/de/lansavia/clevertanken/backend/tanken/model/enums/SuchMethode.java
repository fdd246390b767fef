/*
 * Lists the search modes and parses a mode from its name string.
 */
package de.lansavia.clevertanken.backend.tanken.model.enums;

/**
 * Enum welches alle Suchmöglichkeiten beinhaltet.
 */
public enum SuchMethode {
    AKTUELLER_STANDORT,
    FESTGELEGTER_ORT,
    FAVORITEN,
    CLEVER_DEALS,
    KARTE,
    TANKSTELLEN_DETAILS,
    AVAILABLE_CITIES,
    CITIES_STATISTICS,
    STATION_DETAILS,
    ROUTE;

    /**
     * Compares against the enum names, since toString is not overridden, but recognizes only the
     * first five modes. Any other string, including the names of the last five modes, returns
     * null, and a null argument throws NullPointerException.
     */
    public static SuchMethode getSuchMethodeFromString(String suchMethode) {
        if (suchMethode.equals(AKTUELLER_STANDORT.toString())) {
            return AKTUELLER_STANDORT;
        } else if (suchMethode.equals(FESTGELEGTER_ORT.toString())) {
            return FESTGELEGTER_ORT;
        } else if (suchMethode.equals(FAVORITEN.toString())) {
            return FAVORITEN;
        } else if (suchMethode.equals(CLEVER_DEALS.toString())) {
            return CLEVER_DEALS;
        } else if (suchMethode.equals(KARTE.toString())) {
            return KARTE;
        }
        return null;
    }
}
