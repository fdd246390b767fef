/*
 * Holds one shared p_2 value per preview class of this package, each built once when the class
 * loads by passing that preview's INSTANCE to b_2.b together with an integer key and false. Only
 * the default-section value is exposed, through an instance getter reached via INSTANCE.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.internal.b_2;

public final class ChargingStationDetailSingletons {
    public static final ChargingStationDetailSingletons INSTANCE = new ChargingStationDetailSingletons();
    /**
     * Each integer key here equals the first argument that the matching preview passes to k_2.P in
     * its render method; for example 1915854055 appears both here and in DefaultSectionPreview.
     */
    private static p_2 defaultSectionLambda = b_2.b(1915854055, false, DefaultSectionPreview.INSTANCE);
    private static p_2 fullStationLambda = b_2.b(151240411, false, FullStationPreview.INSTANCE);
    private static p_2 stationWithPlugLambda = b_2.b(1878382323, false, StationWithPlugPreview.INSTANCE);
    private static p_2 openingHoursStationLambda = b_2.b(-188729493, false, OpeningHoursStationPreview.INSTANCE);
    private static p_2 openingHoursListLambda = b_2.b(-2028075549, false, OpeningHoursListPreview.INSTANCE);
    private static p_2 closedOpeningHoursLambda = b_2.b(-1063915839, false, ClosedOpeningHoursPreview.INSTANCE);
    private static p_2 plugListLambda = b_2.b(-1029401452, false, PlugListPreview.INSTANCE);
    private static p_2 priceChartLambda = b_2.b(-925393599, false, PriceChartPreview.INSTANCE);
    private static p_2 emptyChartLambda = b_2.b(-1361197017, false, EmptyChartPreview.INSTANCE);
    private static p_2 toggleFalseLambda = b_2.b(703305660, false, ToggleFalsePreview.INSTANCE);
    private static p_2 toggleTrueLambda = b_2.b(1812535858, false, ToggleTruePreview.INSTANCE);

    public final p_2 getDefaultSectionLambda() {
        return defaultSectionLambda;
    }
}
