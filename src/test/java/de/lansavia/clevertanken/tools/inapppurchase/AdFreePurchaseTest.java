package de.lansavia.clevertanken.tools.inapppurchase;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.tools.AdBannerUtils;
import playstore.PlayBillingService;

import static org.junit.Assert.*;

/** The ad-free purchase check: the store (PlayBillingService) answers unpaid; a purchase it lists that is not signed with the app's key is rejected and ads stay on. */
@RunWith(RobolectricTestRunner.class)
public class AdFreePurchaseTest {

    @Test public void billingUnpaidAndForgedPurchaseRejected() {
        Application app = RuntimeEnvironment.getApplication();
        InAppPurchaseManager manager = ((CleverTankenApplication) app).getPurchaseManager();
        BackendCalls.waitFor(() -> manager.isInventoryLoaded() && manager.isPurchasesLoaded());
        assertEquals(InAppPurchaseManager.PurchaseState.NOT_BOUGHT, manager.getPurchaseState());
        assertEquals("4,99 €", manager.getPriceText());

        // a purchase set by this test, signed with no key of the app; the app reloads its purchases
        PlayBillingService.reportPurchase("clevertanken_werbefrei", "subs", "c2lnbmF0dXJl");
        boolean[] ready = {false};
        InAppPurchaseManager.PurchaseCallback listener = new InAppPurchaseManager.PurchaseCallback() {
            @Override public void onReady(InAppPurchaseManager inventory) { ready[0] = true; }
            @Override public void onPurchaseError(InAppPurchaseManager inventory, String sku, String error) { }
            @Override public void onPurchaseSuccess(InAppPurchaseManager inventory, String sku) { }
        };
        manager.registerListener(listener);
        manager.queryInventory();
        BackendCalls.waitFor(() -> ready[0]);
        assertTrue(manager.isAutoRenewing()); // the store listed the purchase
        assertEquals(InAppPurchaseManager.PurchaseState.NOT_BOUGHT, manager.getPurchaseState());
        assertFalse(manager.hasAdFree());
        assertTrue(AdBannerUtils.INSTANCE.shouldShowAds(app));
    }
}
