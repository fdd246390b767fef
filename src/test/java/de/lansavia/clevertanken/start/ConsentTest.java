package de.lansavia.clevertanken.start;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.lansavia.clevertanken.base.tools.ConsentExtension;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The consent step of the start: what the ad, Facebook and Firebase init read afterwards. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void rejectedConsentGrantsNothingLocalGrantCountsAndClearRevokes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConsentExtension consent = new ConsentExtension(activity);
        boolean[] updated = {false};
        consent.addListener(() -> updated[0] = true);

        consent.loadConsentMessage(activity, () -> fail("no failure expected"), null, () -> fail("no login"));
        ShadowLooper.idleMainLooper();

        assertTrue(updated[0]);
        assertFalse(ConsentExtension.hasFacebookConsent(activity));
        assertFalse(ConsentExtension.hasGoogleAdsConsent(activity));
        assertFalse(ConsentExtension.hasFirebaseConsent(activity));

        consent.setVendorConsent(activity, ConsentExtension.ConsentVendor.FACEBOOK);
        assertTrue(ConsentExtension.hasFacebookConsent(activity));
        assertFalse(ConsentExtension.hasGoogleAdsConsent(activity));

        ConsentExtension.clearConsent(activity);
        assertFalse(ConsentExtension.hasFacebookConsent(activity));
    }
}
