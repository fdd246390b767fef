package de.lansavia.clevertanken.backend;

import android.content.Context;

import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign;
import de.lansavia.clevertanken.backend.news.NewsService;
import de.lansavia.clevertanken.backend.news.model.NewsResponse;
import de.lansavia.clevertanken.backend.ads.model.AdStatic;
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.backend.ReportPriceData;
import de.lansavia.clevertanken.backend.tanken.backend.responses.AppConfigResponse;
import de.lansavia.clevertanken.backend.tanken.backend.responses.MeldePreiseResponse;
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;
import de.lansavia.clevertanken.backend.tanken.model.PriceTime;
import de.lansavia.clevertanken.backend.tanken.model.StationDetail;
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp;
import de.lansavia.clevertanken.backend.tanken.model.statistics.City;
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet;
import de.lansavia.clevertanken.base.auth.AuthRepository;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import backendserver.TankenHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The other jobs of CleverTankenService and NewsService against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StationServicesTest {

    private Context context;
    private CleverTankenService service;

    @Before
    public void setUp() {
        BackendCalls.server();
        context = RuntimeEnvironment.getApplication();
        service = new CleverTankenService(context, AuthRepository.getInstance(context));
    }

    @Test
    public void stationDetail() {
        BackendCalls.Result<List<StationDetail>> result = BackendCalls.call(c -> service.loadStationById(1002, 3, c));
        StationDetail detail = result.body.get(0);
        assertEquals("Station Alexanderplatz", detail.getName());
        assertEquals(4, detail.getPrices().size());
        assertTrue(detail.hasLocation());
    }

    @Test
    public void priceGraph() {
        DateTime end = DateTime.now();
        BackendCalls.Result<List<List<PriceTime>>> result =
                BackendCalls.call(c -> service.loadPriceDevelopment(1001, 3, end.minusDays(1), end, c));
        assertEquals(1, result.body.size());
        assertEquals(13, result.body.get(0).size());
    }

    @Test
    public void cleverDeals() {
        BackendCalls.Result<List<CleverDealCampaign>> near = BackendCalls.call(c -> service.getNearbyCleverDeals(48.14, 11.57, 3, 10, c));
        assertEquals(1, near.body.size());
        assertEquals("Wintercheck", near.body.get(0).getName());
        BackendCalls.Result<String> stations = BackendCalls.call(c -> service.stationsWithCleverDeals(102, 3, c));
        assertTrue(stations.body.contains("\"id\":3001"));
    }

    @Test
    public void startInfoAppConfigAndFeaturedApps() {
        BackendCalls.Result<AlertNotification> info = BackendCalls.call(c -> service.getStartInfos("release", c));
        assertEquals("info-release-1", info.body.getId());
        BackendCalls.Result<AppConfigResponse> config = BackendCalls.call(c -> service.getAppConfig(c));
        assertTrue(config.body.isFirebaseRemoteConfigEnabled());
        BackendCalls.Result<List<FeaturedApp>> apps = BackendCalls.call(c -> service.getFeaturedApps(c));
        assertEquals(1, apps.body.size()); // the entry without a package name is dropped
    }

    @Test
    public void statistics() {
        BackendCalls.Result<List<City>> cities = BackendCalls.call(c -> service.getStatisticsCity(c));
        City berlin = cities.body.get(0);
        assertEquals("Berlin", berlin.getName());
        LocalDate today = LocalDate.now();
        BackendCalls.Result<HistorySet> history = BackendCalls.call(c -> service.getStatisticsHistory(3, berlin, today.minusDays(6), today, false, true, false, c));
        assertEquals(7, history.body.getCities().get(0).getPrices().size());
        assertEquals(1, history.body.getStates().size());
    }

    @Test
    public void reportPrice() {
        BackendCalls.Result<MeldePreiseResponse> result =
                BackendCalls.call(c -> service.reportPrice(1001, Collections.singletonList(new ReportPriceData(3, "1.5989")), c));
        assertEquals(1, result.body.getPriceCount());
        assertEquals("1.599", TankenHandler.PRICE_REPORTS.get(TankenHandler.PRICE_REPORTS.size() - 1).get("preis").getAsString());
    }

    @Test
    public void priceAlarm() {
        BackendCalls.Result<Void> set = BackendCalls.call(c -> service.registerAndSetAlarm("device-1", "fcm-1", 1.55f, 3, Collections.singletonList(1001), c));
        assertEquals(201, set.code);
        assertEquals(1.55f, TankenHandler.ALARMS.get("device-1").get("preis").getAsFloat(), 0.001f);
        BackendCalls.<Void>call(c -> service.removeAlarm("device-1", c));
        assertFalse(TankenHandler.ALARMS.containsKey("device-1"));
    }

    @Test
    public void news() {
        NewsService news = new NewsService(context, AuthRepository.getInstance(context));
        BackendCalls.Result<NewsResponse> result = BackendCalls.call(c -> news.getNews("all", c));
        assertEquals("Preise sinken", result.body.getNews().get(0).getTitle());
        assertTrue(result.body.getParsedListCampaign() instanceof AdStatic);
    }
}
