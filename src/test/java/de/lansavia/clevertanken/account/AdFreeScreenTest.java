package de.lansavia.clevertanken.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.ComposeScreensKt;
import de.lansavia.clevertanken.activities.InAppActivity;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.tools.AdBannerUtils;
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;
import playstore.PlayBillingService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ad-free purchase screen: the store's offer is shown, the buy button starts the store's purchase flow, which ends with nothing bought and ads still on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdFreeScreenTest {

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
    public void offerShownPurchaseFlowEndsNotPurchased() {
        Application app = LoginTest.startApp();
        InAppPurchaseManager manager = ((CleverTankenApplication) app).getPurchaseManager();
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // the store (PlayBillingService) answers the billing library: no purchase, the ad-free offer
        BackendCalls.waitFor(() -> manager.isInventoryLoaded() && manager.isPurchasesLoaded());
        ComposeScreensKt.idleFrames();

        ComposeView view = activity.findViewById(de.lansavia.clevertanken.R.id.compose_host_view);
        SemanticsNode root = ((ViewRootForTest) view.getChildAt(0)).getSemanticsOwner().getRootSemanticsNode();
        assertNotNull(find(root, "4,99 € für ein Jahr."));
        SemanticsNode buy = find(root, "inAppButtonBuy");
        buy.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // the billing library's screen opens the store's purchase screen, which the user leaves without paying
        Intent proxy = shadowOf(activity).getNextStartedActivity();
        Activity billing = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(billing).getLastIntentSenderRequest();
        assertEquals(PlayBillingService.PURCHASE_SCREEN, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(billing).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, PlayBillingService.purchaseScreenClosed());
        ShadowLooper.idleMainLooper();

        assertTrue(billing.isFinishing());
        assertEquals(InAppPurchaseManager.PurchaseState.NOT_BOUGHT, manager.getPurchaseState());
        assertFalse(manager.hasAdFree());
        assertTrue(AdBannerUtils.INSTANCE.shouldShowAds(app));
    }
}
