package de.lansavia.clevertanken.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SlidingDrawer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign;

/** The sliding campaign drawer: a global campaign slides it in, and its page comes from the backend's host. */
@RunWith(RobolectricTestRunner.class)
public class SlidingCampaignDrawerTest {

    @Test
    public void showsTheGlobalCampaignPage() {
        BackendCalls.server();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SlidingCampaignLayout layout = new SlidingCampaignLayout(activity, null);
        activity.setContentView(layout);
        List<Boolean> drawerStates = new ArrayList<>();
        layout.setupDrawer(activity, opened -> {
            drawerStates.add(opened);
            return null;
        });

        GlobalCampaign campaign = new Gson().fromJson("{\"logo_android_header\": \"\", \"html_url\": \"/coupons/banner.html\","
                + " \"text_header\": \"Winter\", \"text_header_color\": \"1565C0\", \"campaign_id\": \"global-1\","
                + " \"campaign_typ\": \"standard_campaign\", \"is_mirrorlink_compliant\": false}", GlobalCampaign.class);
        layout.setCampaign(campaign, (opened, hiding) -> null);
        android.webkit.WebView page = layout.findViewById(IdResources.web_view);
        BackendCalls.waitFor(() -> "global-1".equals(page.getTag(IdResources.campaign_id)));
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("banner"));

        ((SlidingDrawer) layout.findViewById(IdResources.header_layout).getParent()).open();
        assertTrue(layout.getDrawerOpened());
        assertEquals(List.of(true), drawerStates);
    }
}
