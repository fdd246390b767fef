package de.lansavia.clevertanken.backend;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.comparator.DistanceComparator;
import de.lansavia.clevertanken.backend.tanken.model.comparator.PriceComparator;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.FixedLocationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Station search by location, place, route and favourites, as the list and map screens call it. */
@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {

    private static final int DIESEL = 3;
    private CleverTankenService service;
    private final JsonParser parser = new JsonParser(new FixedLocationProvider(52.52, 13.405), null);

    @Before
    public void setUp() {
        BackendCalls.server();
        Context context = RuntimeEnvironment.getApplication();
        service = new CleverTankenService(context, AuthRepository.getInstance(context));
    }

    private List<Integer> ids(BackendCalls.Result<String> result) {
        GasStationResponse response = parser.parse(result.body, 0, 0, true, false);
        List<Integer> ids = new ArrayList<>();
        for (Tankstelle station : response.getEntries()) {
            ids.add(station.getId());
        }
        return ids;
    }

    @Test
    public void searchByLocation() {
        BackendCalls.Result<String> result = BackendCalls.call(c -> service.stations(DIESEL, 52.52f, 13.405f, 10, false, false, 10, c));
        // cheapest first; 1004 (prices a day old) is left out without old prices
        assertEquals(Arrays.asList(1003, 1002, 1001), ids(result));
        Tankstelle first = parser.parse(result.body, 0, 0, true, false).getEntries().get(0);
        assertEquals(1.619f, first.getAktuellerPreis().getPreis(), 0.0001f);
        assertEquals(3.3f, first.getDistance(), 0.1f);
    }

    @Test
    public void searchByPlace() {
        BackendCalls.Result<String> result = BackendCalls.call(c -> service.placeStations(DIESEL, "Muenchen", 10, false, false, 10, c));
        assertEquals(Arrays.asList(2002, 2001), ids(result));
    }

    @Test
    public void searchAlongRoute() {
        List<Pair<Float, Float>> route = Arrays.asList(new Pair<>(52.52f, 13.40f), new Pair<>(52.40f, 13.06f));
        BackendCalls.Result<String> result = BackendCalls.call(c -> service.routeStations(DIESEL, 3f, false, route, false, false, 10, c));
        assertTrue(ids(result).contains(1005));
        assertTrue(!ids(result).contains(2001));
    }

    @Test
    public void searchFavourites() {
        BackendCalls.Result<String> result = BackendCalls.call(c -> service.favoriteStations(DIESEL, true, 10, Arrays.asList(1004, 2001), c));
        assertEquals(Arrays.asList(1004, 2001), ids(result));
    }

    @Test
    public void listSortOrders() {
        BackendCalls.Result<String> result = BackendCalls.call(c -> service.stations(DIESEL, 52.52f, 13.405f, 10, false, false, 10, c));
        List<Tankstelle> list = new ArrayList<>(parser.parse(result.body, 0, 0, true, false).getEntries());
        Tankstelle blank = new Tankstelle();
        list.add(0, blank);
        // nearest first; a station without distance or price goes last either way
        java.util.Collections.sort(list, new DistanceComparator(DistanceComparator.DIRECTION_UP));
        for (int i = 1; i < list.size() - 1; i++) {
            assertTrue(list.get(i - 1).getDistance() <= list.get(i).getDistance());
        }
        assertEquals(blank, list.get(list.size() - 1));
        list.add(0, list.remove(list.size() - 1));
        java.util.Collections.sort(list, new PriceComparator(PriceComparator.DIRECTION_UP));
        assertEquals(Arrays.asList(1003, 1002, 1001, 0), idsOf(list));
    }

    private static List<Integer> idsOf(List<Tankstelle> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Tankstelle station : stations) {
            ids.add(station.getId());
        }
        return ids;
    }
}
