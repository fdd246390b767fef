package de.lansavia.clevertanken.ads;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import app.ads.AdManager;
import app.resid.AdPlacementCallback;
import backendserver.BackendServer;
import backendserver.FilesHandler;
import de.ellebex.sdk.ElleBexBannerView;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.ads.model.AdStatic;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.ads.model.Advertisement.AdPlacement;
import de.lansavia.clevertanken.backend.ads.model.ElleBex;
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.FixedLocationProvider;
import de.lansavia.clevertanken.views.advertisment.ElleBexViewHolder;
import de.lansavia.clevertanken.tools.AdBannerUtils;
import de.lansavia.clevertanken.views.advertisment.StaticAdViewHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Ads — the banner slot filled by AdManager from the station list's campaign, shown and its impression tracked. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private GasStationResponse stationList(Application app) {
        BackendCalls.server();
        CleverTankenService service = new CleverTankenService(app, AuthRepository.getInstance(app));
        BackendCalls.Result<String> result = BackendCalls.call(c -> service.stations(3, 52.52f, 13.405f, 10, false, false, 10, c));
        return new JsonParser(new FixedLocationProvider(52.52, 13.405), null).parse(result.body, 0, 0, true, false);
    }

    @Test
    public void bannerFromServerCampaignShownAndTracked() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef"); // a device has one
        GasStationResponse response = stationList(app);
        AdManager manager = AdManager.obtain(app, true);
        List<Advertisement> announced = new ArrayList<>();
        AdPlacementCallback listener = (placement, drive, ad) -> announced.add(ad);
        manager.registerListener(listener);
        manager.putAd(AdPlacement.BANNER, Drive.COMBUSTOR, response.getBannerCampaign());
        manager.putAd(AdPlacement.BANNER, Drive.COMBUSTOR, response.getBannerCampaign());
        assertEquals(1, announced.size());
        Advertisement ad = manager.getAd(app, AdPlacement.BANNER, Drive.COMBUSTOR);
        assertTrue(ad instanceof AdStatic);

        View root = showStaticAd(ad, AdPlacement.BANNER);
        assertEquals(View.VISIBLE, root.findViewById(R.id.image).getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        BackendCalls.waitFor(() -> FilesHandler.TRACKING_HITS.containsKey("/track/impression?id=station-banner-1&slot=list_banner"));
        System.out.println("[ads] banner " + ((AdStatic) ad).getImageUrl() + " tracked: " + FilesHandler.TRACKING_HITS.keySet());
    }

    @Test
    public void noAdsForLoginSdkUser() {
        Application app = RuntimeEnvironment.getApplication();
        AdManager manager = AdManager.obtain(app, true);
        manager.putAd(AdPlacement.LIST, Drive.COMBUSTOR, stationList(app).getListCampaign());
        assertNotNull(manager.getAd(app, AdPlacement.LIST, Drive.COMBUSTOR));
        ConsentExtension.setUsingTelvador(app, true, false);
        try {
            assertNull(manager.getAd(app, AdPlacement.LIST, Drive.COMBUSTOR));
        } finally {
            ConsentExtension.setUsingTelvador(app, false, false);
        }
    }

    private static ElleBex elleBex(String htmlLink) {
        return (ElleBex) Advertisement.extractFromObject(new Gson().fromJson(
                "{\"campaign_typ\": \"ellebex\", \"html_link\": \"" + htmlLink + "\"}", JSONAdvertisement.class), 0L);
    }

    @Test
    public void elleBexBannerRequestsAgainAfterAFailedRequest() {
        BackendServer server = BackendCalls.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElleBexViewHolder holder = new ElleBexViewHolder(activity,
                LayoutInflater.from(activity).inflate(R.layout.ad_spirit, null, false), false);
        holder.bind(elleBex(server.url() + "/static/campaigns/ellebex-gone.html"), AdPlacement.BANNER); // answered 404
        BackendCalls.waitFor(() -> server.lastRequest("/static/campaigns/ellebex-gone.html") != null);
        ElleBex next = elleBex(server.url() + "/coupons/banner.html?unit=ellebex-next");
        // the slot is bound again (as the list does on scrolling back) until the next ad is asked for
        BackendCalls.waitFor(() -> {
            holder.bind(next, AdPlacement.BANNER);
            BackendServer.Request sent = server.lastRequest("/coupons/banner.html");
            return sent != null && sent.rawQuery != null && sent.rawQuery.contains("unit=ellebex-next"); // other tests ask for the page without a query
        });
    }

    @Test
    public void elleBexAdLinkThatNoAppOpensIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: no app for the link
        View root = LayoutInflater.from(activity).inflate(R.layout.ad_spirit, null, false);
        new ElleBexViewHolder(activity, root, false);
        WebView page = (WebView) ((ElleBexBannerView) root.findViewById(R.id.elleBexBanner)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "partnerapp://offer/1"));
    }

    @Test
    public void favouritesListAdTrackedForItsSlot() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        GasStationResponse response = stationList(app);
        AdManager manager = AdManager.obtain(app, true);
        // what the favourites list does with the station list's answer
        AdBannerUtils.INSTANCE.showBannerAds(app, Drive.COMBUSTOR, response, true, true);
        Advertisement ad = manager.getAd(app, AdPlacement.FAVORITES_LIST, Drive.COMBUSTOR);

        showStaticAd(ad, AdPlacement.FAVORITES_LIST);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        BackendCalls.waitFor(() -> FilesHandler.TRACKING_HITS.keySet().stream().anyMatch(k -> k.startsWith("/track/impression?id=station-list-1")));
        assertTrue(FilesHandler.TRACKING_HITS.keySet().toString(),
                FilesHandler.TRACKING_HITS.containsKey("/track/impression?id=station-list-1&slot=favorites_element"));
    }

    /** Binds the ad into an on-screen static ad slot for the placement and waits until its image has loaded. */
    private static View showStaticAd(Advertisement ad, AdPlacement placement) throws InterruptedException {
        Robolectric.setupContentProvider(PicassoProvider.class); // created at process start on a device
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.ad_static, null, false);
        FrameLayout host = new FrameLayout(activity);
        host.addView(root);
        activity.setContentView(host);
        StaticAdViewHolder holder = new StaticAdViewHolder(activity, root, false);
        holder.bindAd(activity, ad, placement, null);
        // the image loader hands results over after a short batching delay: let time pass
        long end = System.currentTimeMillis() + 60000;
        while (!holder.isLoaded() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(holder.isLoaded());
        return root;
    }
}
