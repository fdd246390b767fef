/*
 * Builds a ChargingStation in memory with address fields, zero price, no price date and three
 * charging spots, then renders it with chargingStationDetail using true as the second argument and
 * 5349.0f as the third. Nothing is loaded from outside; each render pass creates fresh model
 * objects.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.Plug;

import java.util.List;

import w6.u_2;
import x6.v_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class FullStationPreview implements p_2 {
    public static final FullStationPreview INSTANCE = new FullStationPreview();

    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(151240411, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-2.<anonymous> (ChargingStationDetailComposable.kt:610)");
            }
            ChargingStation chargingStation = new ChargingStation();
            chargingStation.setName("LIDL Parkplatz");
            chargingStation.setStreet("Teststraße");
            chargingStation.setHouseNumber("30");
            chargingStation.setCity("Hamburg");
            chargingStation.setZip("45896");
            chargingStation.setCountry("Deutschland");
            // Price is 0.0f and dateOfPrice is null, so the detail view receives a zero price with
            // no date, unlike the other station previews.
            chargingStation.setPrice(0.0f);
            chargingStation.setDateOfPrice(null);
            // The first spot gets two CEE32 plugs that differ only in their first constructor
            // argument, 1 and 0.
            List firstSpotPlugs = v_2.n(new Plug(1, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null), new Plug(0, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null));
            ChargingSpot chargingSpot = new ChargingSpot("A1234567-MUSTERCODE129-LFMM", firstSpotPlugs, null, 4, null);
            List secondSpotPlugs = v_2.n(new Plug(2, "CEE16", "", 0, Float.valueOf(12.0f), false, 32, null), new Plug(0, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null));
            // The second and third spots share the prefix A1234568-MUSTERCODE129 but end
            // differently, so all three identifiers are distinct; the third spot is given a single
            // plug.
            chargingStation.setChargingSpots(v_2.n(chargingSpot, new ChargingSpot("A1234568-MUSTERCODE129-LFMM", secondSpotPlugs, null, 4, null), new ChargingSpot("A1234568-MUSTERCODE129-ABC", v_2.e(new Plug(5, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null)), null, 4, null)));
            // The four null arguments after 5349.0f are left unset here; 432 and 120 are the same
            // trailing integers used by the other two station previews.
            ChargingStationDetailComposable.chargingStationDetail(chargingStation, true, 5349.0f, null, null, null, null, composer, 432, 120);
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
