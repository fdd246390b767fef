package de.lansavia.clevertanken.cleverpay;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.cleverpay.activities.StrongCustomerAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 3-D Secure page: the backend's success redirect answers OK, its cancel redirect CANCELED with a dialog. */
@RunWith(RobolectricTestRunner.class)
public class StrongCustomerAuthenticationTest {

    private StrongCustomerAuthenticationActivity open(String page) {
        return Robolectric.buildActivity(StrongCustomerAuthenticationActivity.class,
                StrongCustomerAuthenticationActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    private static void redirect(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
    }

    @Test
    public void redirectsGiveTheOutcome() {
        String base = BackendCalls.server().url() + "/logpay/payment/";

        StrongCustomerAuthenticationActivity ok = open(base + "sca/1");
        redirect(ok, base + "success?fuelObjectId=1");
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertTrue(ok.isFinishing());

        StrongCustomerAuthenticationActivity cancel = open(base + "sca/1");
        redirect(cancel, base + "cancel?fuelObjectId=1");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertFalse(cancel.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
