package de.lansavia.clevertanken.account;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.activities.InAppActivity;
import de.lansavia.clevertanken.tools.AdBannerUtils;
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;

import static org.junit.Assert.*;

/** Job: the ad-free purchase screen — the store's offer is shown, the purchase flow is launched, billing answers unpaid, ads stay on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdFreeScreenTest {

    private static final String OFFER = "{\"productId\":\"clevertanken_werbefrei\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\","
            + "\"description\":\"d\",\"skuDetailsToken\":\"s\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"year\",\"offerIdToken\":\"o\","
            + "\"offerTags\":[],\"pricingPhases\":[{\"formattedPrice\":\"4,99 €\",\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"EUR\","
            + "\"billingPeriod\":\"P1Y\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}";

    /** The store's answers: no purchase, and the ad-free offer (what Play sends; nothing here is paid). */
    private static void storeAnswers(InAppPurchaseManager manager) throws Exception {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        Method purchases = InAppPurchaseManager.class.getDeclaredMethod("onPurchasesResult", BillingResult.class, List.class);
        purchases.setAccessible(true);
        purchases.invoke(manager, ok, List.of());
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        Field listener = InAppPurchaseManager.class.getDeclaredField("productDetailsListener");
        listener.setAccessible(true);
        ((ProductDetailsResponseListener) listener.get(manager)).onProductDetailsResponse(ok,
                QueryProductDetailsResult.create(List.of(details.newInstance(OFFER)), List.of()));
    }

    /** The composed node showing the text, in the merged semantics tree. */
    private static SemanticsNode find(SemanticsNode node, String text) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : config.get(SemanticsProperties.INSTANCE.getText())) {
                if (s.getText().equals(text)) {
                    return node;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void offerShownPurchaseLaunchedBillingUnpaid() throws Exception {
        Application app = LoginTest.startApp();
        InAppPurchaseManager manager = ((CleverTankenApplication) app).getPurchaseManager();
        storeAnswers(manager);
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();

        ComposeView view = activity.findViewById(de.lansavia.clevertanken.R.id.compose_host_view);
        SemanticsNode root = ((ViewRootForTest) view.getChildAt(0)).getSemanticsOwner().getRootSemanticsNode();
        assertNotNull(find(root, "4,99 € für ein Jahr."));
        SemanticsNode buy = find(root, "inAppButtonBuy");
        buy.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        ShadowLooper.idleMainLooper();

        // Play cannot take the payment here: the screen reports that nothing was bought
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("notPurchasedMessage"));
        assertEquals(InAppPurchaseManager.PurchaseState.NOT_BOUGHT, manager.getPurchaseState());
        assertFalse(manager.hasAdFree());
        assertTrue(AdBannerUtils.INSTANCE.shouldShowAds(app));
    }
}
