/*
 * Builds a one-spot station with a dated price and renders it through chargingStationDetail with
 * false and 120.0f, the smallest third argument among the station previews.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.Plug;

import org.joda.time.DateTime;

import w6.u_2;
import x6.v_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class StationWithPlugPreview implements p_2 {
    public static final StationWithPlugPreview INSTANCE = new StationWithPlugPreview();

    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(1878382323, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-3.<anonymous> (ChargingStationDetailComposable.kt:636)");
            }
            ChargingStation chargingStation = new ChargingStation();
            chargingStation.setName("LIDL Parkplatz");
            chargingStation.setStreet("Teststraße");
            chargingStation.setHouseNumber("30");
            chargingStation.setCity("Hamburg");
            chargingStation.setZip("45896");
            chargingStation.setCountry("Deutschland");
            // 0.34f is set together with a price date, so the detail view gets both price inputs,
            // while FullStationPreview leaves the date null.
            chargingStation.setPrice(0.34f);
            // The price date is a fixed DateTime moved back four days with minusDays, so unlike
            // PriceChartPreview it does not depend on the current time.
            chargingStation.setDateOfPrice(new DateTime(2024, 3, 3, 12, 0, 0).minusDays(4));
            // The one spot has two CEE32 plugs with first arguments 1 and 2 and otherwise equal
            // values.
            chargingStation.setChargingSpots(v_2.e(new ChargingSpot("A1234567-MUSTERCODE129-LFMM", v_2.n(new Plug(1, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null), new Plug(2, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null)), null, 4, null)));
            ChargingStationDetailComposable.chargingStationDetail(chargingStation, false, 120.0f, null, null, null, null, composer, 432, 120);
            if (k_2.H()) {
                k_2.O();
            }
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((i_2) composer, ((Number) changed).intValue());
        return u_2.a;
    }
}
