package de.lansavia.clevertanken.base.views.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.resid.ViewIds;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign;
import de.lansavia.clevertanken.base.tools.CouponStorage;

/** A coupon's page: downloaded from the backend's host once, then shown from the cache. */
@RunWith(RobolectricTestRunner.class)
public class CouponHtmlTest {

    @Test
    public void loadsTheCouponPageThenReusesIt() {
        BackendCalls.server();
        CouponStorage.Factory.getHtmlCache().clear();
        StandardCampaign campaign = new Gson().fromJson("{\"campaign_id\": \"coupon-1\", \"type\": \"standard_campaign\","
                + " \"campaignType\": \"standard_campaign\", \"htmlUrl\": \"/coupons/coupon.html\", \"textHeaderColor\": \"1565C0\"}",
                StandardCampaign.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CouponView coupon = CouponView.Companion.create(activity, null, campaign);
        BackendCalls.waitFor(coupon::isLoaded);
        WebView page = coupon.findViewById(ViewIds.webView);
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>coupon</h1>"));
        assertTrue(campaign.getCachedHtml().contains("<h1>coupon</h1>"));

        CouponView again = CouponView.Companion.create(activity, null, campaign);
        assertTrue(again.isLoaded());
        assertEquals(campaign.getCachedHtml(), CouponStorage.Factory.getHtmlCache().get("/coupons/coupon.html").second);
    }
}
