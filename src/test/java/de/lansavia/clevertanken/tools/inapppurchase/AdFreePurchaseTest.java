package de.lansavia.clevertanken.tools.inapppurchase;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.*;

/** Job: the ad-free purchase; Play Billing (the real library) answers unpaid and the purchase check stays in force. */
@RunWith(RobolectricTestRunner.class)
public class AdFreePurchaseTest {

    @Test public void billingUnpaidAndForgedPurchaseRejected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        InAppPurchaseManager manager = new InAppPurchaseManager(app);
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("[billing] state=" + manager.getPurchaseState() + " loaded=" + manager.isInventoryLoaded() + " price=" + manager.getPriceText());
        assertFalse(manager.launchPurchaseFlow(activity));
        assertFalse(manager.hasAdFree());

        // a purchase set by this test, signed with no key of the app, fails the check
        Method updated = InAppPurchaseManager.class.getDeclaredMethod("onPurchasesUpdated", BillingResult.class, List.class);
        updated.setAccessible(true);
        Purchase forged = new Purchase("{\"productId\":\"clevertanken_werbefrei\",\"purchaseTime\":1,\"purchaseState\":1,\"acknowledged\":true}", "c2lnbmF0dXJl");
        updated.invoke(manager, BillingResult.newBuilder().setResponseCode(0).build(), List.of(forged));
        assertEquals(InAppPurchaseManager.PurchaseState.NOT_BOUGHT, manager.getPurchaseState());
        assertFalse(manager.hasAdFree());
    }
}
