package de.lansavia.clevertanken.electric;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.charging.service.ChargingStationRepository;
import app.location.ElectroFilterManager;
import app.settings.FusedLocationProvider;
import backendserver.ChargingHandler;
import charging.ChargingCallbacks.ChargingError;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity;
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationMapResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;
import de.lansavia.clevertanken.backend.tanken.model.Plug;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider;
import de.lansavia.cleverladen.activity.EVehicleSelectionActivity;
import de.lansavia.clevertanken.R;
import android.app.Activity;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The electric mode's jobs as its screens call them: ChargingStationRepository against the
 * stand-in backend, from a device position in Berlin (Robolectric's location).
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricModeTest {

    private Application context;
    private ChargingStationRepository repository;

    /** The app keeps these as process singletons; each test gets a fresh application. */
    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{ChargingStationRepository.class, FusedLocationProvider.class, ElectroFilterManager.class, charging.ChargingRepository.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field f = ChargingStationFavoritesProvider.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        BackendCalls.server();
        context = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        repository = ChargingStationRepository.obtain(context);
    }

    static final class Answer {
        volatile boolean done;
        ChargingError error;
        Object result;
    }

    static Answer await(java.util.function.Consumer<charging.ChargingCallbacks.ChargingCallback<Object>> call) {
        Answer answer = new Answer();
        call.accept((error, result) -> {
            answer.error = error;
            answer.result = result;
            answer.done = true;
        });
        BackendCalls.waitFor(() -> answer.done);
        return answer;
    }

    private static SearchFilter filter(SuchMethode method, String place, int radius) {
        SearchFilter filter = new SearchFilter();
        filter.setSearchMethod(method);
        filter.setSpecifiedSearchLocation(place);
        filter.setRadius(radius);
        filter.setLimit(20);
        return filter;
    }

    private static List<Integer> ids(List<ChargingStation> stations) {
        List<Integer> ids = new ArrayList<>();
        for (ChargingStation s : stations) {
            ids.add(s.getId());
        }
        return ids;
    }

    @Test
    public void chargingList() {
        // CCS plugs of 50 kW and more, 5 km around the device: two stations, nearest first
        CleverLadenSearchFilter ccsFast = new CleverLadenSearchFilter(new ArrayList<>(Arrays.asList(2)), ChargingCapacity.KW_50, ChargingCapacity.HIGHER_KW_300, true);
        Answer near = await(cb -> repository.searchStations(filter(SuchMethode.AKTUELLER_STANDORT, "", 5), ccsFast, cb));
        assertTrue(near.error.isSuccess());
        List<ChargingStation> stations = ((ChargingStationResponse) near.result).getEntries();
        assertEquals(Arrays.asList(9001, 9004), ids(stations));
        // only the matching plugs are left on the spots, and the distance is measured from here
        for (ChargingSpot spot : stations.get(0).getFilteredChargingSpots()) {
            for (Plug plug : spot.getFilteredPlugs()) {
                assertEquals(2, plug.getId());
            }
        }
        assertEquals(1160f, stations.get(0).getDistance(), 100f);

        Answer place = await(cb -> repository.searchStations(filter(SuchMethode.FESTGELEGTER_ORT, "Hamburg", 10), new CleverLadenSearchFilter(), cb));
        // nearest to the place's centre first
        assertEquals(Arrays.asList(9102, 9101), ids(((ChargingStationResponse) place.result).getEntries()));
    }

    @Test
    public void chargingMap() {
        // the visible area around the centre, as the map asks for it (grid 16 x 20)
        Answer map = await(cb -> repository.searchOnMap(filter(SuchMethode.KARTE, "", 0), new CleverLadenSearchFilter(), 52.515f, 13.40f, 0.1f, 0.2f, 16, 20, cb));
        ChargingStationMapResponse response = (ChargingStationMapResponse) map.result;
        assertTrue(String.valueOf(map.error), map.error.isSuccess());
        assertEquals(SuchMethode.KARTE, response.getSuchmethode());
        List<Integer> ids = ids(response.getEntries());
        assertEquals(5, ids.size());
        assertFalse(ids.contains(9006));
        assertTrue(response.getEntries().get(0).hasLocation());
    }

    @Test
    public void chargingStationDetail() {
        Answer detail = await(cb -> repository.loadStationDetail(new CleverLadenSearchFilter(), 9003, cb));
        ChargingStation station = (ChargingStation) detail.result;
        assertEquals("Parkhaus Potsdamer Platz", station.getName());
        assertEquals(6, station.getOpeningHours().getPeriods().size());
        assertEquals(2, station.getChargingSpots().size());
        assertEquals("DE*PPP*E9003*1", station.getChargingSpots().get(0).getPublicKey());
        assertEquals(0.49f, station.price(), 0.001f);
    }

    @Test
    public void chargingFavorites() {
        ChargingStationFavoritesProvider favorites = ChargingStationFavoritesProvider.getInstance(context);
        Answer found = await(cb -> repository.searchStations(filter(SuchMethode.FESTGELEGTER_ORT, "Hamburg", 10), new CleverLadenSearchFilter(), cb));
        for (ChargingStation station : ((ChargingStationResponse) found.result).getEntries()) {
            if (station.getId() == 9102) {
                favorites.addFavorite(context, station);
            }
        }
        Answer listed = await(cb -> repository.searchFavorites(filter(SuchMethode.FAVORITEN, "", 0), new CleverLadenSearchFilter(), cb));
        ChargingStationResponse response = (ChargingStationResponse) listed.result;
        assertEquals(SuchMethode.FAVORITEN, response.getSuchmethode());
        assertEquals(Arrays.asList(9102), ids(response.getEntries()));
        assertTrue(favorites.isFavorite(9102));
    }

    @Test
    public void chargingPriceReport() {
        Answer reported = await(cb -> repository.reportPrice(9005, 0.379f, cb));
        assertTrue(reported.error.isSuccess());
        assertEquals(Arrays.asList(0.38f), ChargingHandler.api().reportedPrices.get(9005));
        // an unknown station is refused, and the screen gets the error
        Answer refused = await(cb -> repository.reportPrice(1, 0.5f, cb));
        assertFalse(refused.error.isSuccess());
        assertEquals(400, refused.error.getErrorCode());
    }

    @Test
    public void eVehicleSelection() {
        ActivityController<EVehicleSelectionActivity> controller = Robolectric.buildActivity(EVehicleSelectionActivity.class,
                EVehicleSelectionActivity.createIntent(context, null)).setup();
        EVehicleSelectionActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BackendCalls.waitFor(() -> list.getAdapter().getItemCount() > 1);
        ((EditText) activity.findViewById(R.id.searchField)).setText("zoe");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        // the screen returns the chosen vehicle
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        EVehicle zoe = shadowOf(activity).getResultIntent().getParcelableExtra("extra.evehicle");
        assertEquals("Renault Zoe", zoe.getDisplayName());
        // the chosen vehicle sets the plug and capacity filter of the side menu
        ElectroFilterManager filters = ElectroFilterManager.getInstance(context);
        filters.applyVehicle(zoe);
        assertEquals(Arrays.asList(1), filters.getSelectedPlugs());
        assertEquals(ChargingCapacity.KW_22, filters.getFilter().getMinChargingCapacity());
    }
}
