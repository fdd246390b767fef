/*
 * Builds a station with one spot, a set price with its date, and an OpeningHours object, then
 * renders the full detail view with false as the second argument and 2400.0f as the third. It is
 * the only station preview here that calls setOpeningHours, so the detail view receives opening
 * hours only in this case.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.laden.model.OpeningHours;
import de.lansavia.clevertanken.backend.tanken.model.Plug;

import org.joda.time.DateTime;

import w6.u_2;
import x6.v_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class OpeningHoursStationPreview implements p_2 {
    public static final OpeningHoursStationPreview INSTANCE = new OpeningHoursStationPreview();

    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(-188729493, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-4.<anonymous> (ChargingStationDetailComposable.kt:695)");
            }
            ChargingStation chargingStation = new ChargingStation();
            chargingStation.setName("Stadtwerke Ladepark");
            chargingStation.setStreet("Hauptstraße");
            chargingStation.setHouseNumber("5");
            chargingStation.setCity("München");
            chargingStation.setZip("80331");
            chargingStation.setCountry("Deutschland");
            // Price 0.39f is paired with a fixed DateTime rather than one derived from now, so the
            // rendered inputs are the same on every run.
            chargingStation.setPrice(0.39f);
            chargingStation.setDateOfPrice(new DateTime(2026, 1, 20, 14, 30, 0));
            // The Saturday range here differs from the weekday range, while in the standalone
            // opening-hours previews the two ranges are equal.
            chargingStation.setOpeningHours(new OpeningHours(true, null, "Mo-Fr", "7:00-21:00", "Samstag", "8:00-20:00"));
            // The single spot carries two plugs with different type strings, float values 50.0f
            // for CCS and 22.0f for Typ2, and fourth constructor arguments 0 and 1.
            chargingStation.setChargingSpots(v_2.e(new ChargingSpot("LP-001-MUENCHEN", v_2.n(new Plug(1, "CCS", "", 0, Float.valueOf(50.0f), false, 32, null), new Plug(2, "Typ2", "", 1, Float.valueOf(22.0f), false, 32, null)), null, 4, null)));
            ChargingStationDetailComposable.chargingStationDetail(chargingStation, false, 2400.0f, null, null, null, null, composer, 432, 120);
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
