package de.lansavia.clevertanken.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.settings.FusedLocationProvider;
import backendserver.BackendServer;
import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.CleverTankenDealsActivity;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;
import de.lansavia.clevertanken.fragments.CampaignDealFragment;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel;

/** Deals: all deals, then the nearby ones, then a deal's stations; a station's deal page opens the deals. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    @After
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] { AppSettings.class, FusedLocationProvider.class }) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void showsAllDealsThenTheNearbyOnes() {
        BackendServer server = BackendCalls.server();
        Location munich = new Location("gps");
        munich.setLatitude(48.16);
        munich.setLongitude(11.586);
        munich.setTime(System.currentTimeMillis());
        FusedLocationProvider.getInstance(RuntimeEnvironment.getApplication()).updateLocation(munich);

        CleverDealsActivity activity = Robolectric.buildActivity(CleverDealsActivity.class).setup().get();
        RecyclerView all = dealList(activity, "f0", 2);
        assertEquals("Wintercheck", title(all, 0));
        assertEquals("Waschstrasse", title(all, 1));

        ((MaterialButtonToggleGroup) activity.findViewById(IdResources.toggle_mode)).check(IdResources.button_mode_nearby);
        RecyclerView nearby = dealList(activity, "f1", 1);
        assertEquals("Wintercheck", title(nearby, 0));
        assertEquals("48.16", server.lastRequest("/api/v1/clever-deals").query.get("lat").get(0));

        // a deal tapped: its stations, listed on the deal's own screen
        nearby.getChildAt(0).performClick();
        CleverTankenDealsActivity deal = Robolectric.buildActivity(CleverTankenDealsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        Set<Integer> ids = new TreeSet<>();
        BackendCalls.waitFor(() -> {
            Fragment page = deal.getSupportFragmentManager().findFragmentByTag("f0");
            List<Object> entries = page == null ? null : new ViewModelProvider(page).get(CombustorListViewModel.class).getEntries().getValue();
            ids.clear();
            for (Object e : entries == null ? List.of() : entries) {
                if (e instanceof Tankstelle) ids.add(((Tankstelle) e).getId());
            }
            return !ids.isEmpty();
        });
        assertEquals(Set.of(1001, 1004, 2001), ids);
        assertEquals("Wintercheck", deal.getCampaignName());
    }

    @Test
    public void aStationsDealPageOpensTheDeals() throws Exception {
        AppPreferences.setDsgvoAgreementAsked(RuntimeEnvironment.getApplication(), true);
        CleverTankenActivity main = Robolectric.buildActivity(CleverTankenActivity.class).setup().get();
        // what a tap on a list entry does (switchToMap is package-private)
        Method switchToMap = CleverTankenActivity.class.getDeclaredMethod("switchToMap", DisplayableStation.class, boolean.class);
        switchToMap.setAccessible(true);
        switchToMap.invoke(main, new Tankstelle(1001, "Tankstelle Invalidenstrasse", "Nordwind", "Invalidenstr. 12", "10115", "Berlin", "DE",
                0, true, null, 52.5301f, 13.3862f, List.of(), 0f, List.of(), List.of(), List.of(), false), true);
        CampaignDealFragment[] page = new CampaignDealFragment[1];
        BackendCalls.waitFor(() -> (page[0] = dealPage(main.getSupportFragmentManager())) != null && page[0].getView() != null);
        assertEquals("Wintercheck", ((TextView) page[0].requireView().findViewById(IdResources.charging_price_unit)).getText().toString());

        page[0].requireView().findViewById(IdResources.charging_details_panel).performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        while (started != null && !CleverDealsActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("101", started.getStringExtra("extra.scroll.to.id"));
    }

    private static CampaignDealFragment dealPage(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            CampaignDealFragment found = f instanceof CampaignDealFragment ? (CampaignDealFragment) f : dealPage(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until the pager's page (tag "f" + position) lists the given number of deals. */
    private static RecyclerView dealList(CleverDealsActivity activity, String tag, int count) {
        RecyclerView[] list = new RecyclerView[1];
        BackendCalls.waitFor(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(IdResources.dealListRecyclerView);
            if (list[0] != null) {
                list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list[0].layout(0, 0, 1080, 1920);
            }
            return list[0] != null && list[0].getChildCount() == count;
        });
        return list[0];
    }

    private static String title(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return ((TextView) list.getChildAt(position).findViewById(IdResources.deal_title)).getText().toString();
    }
}
