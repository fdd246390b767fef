package de.lansavia.clevertanken.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import backendserver.BackendServer;
import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.dialogs.OkDialog;

/** The server's start info is shown once as an OkDialog; clevertanken://map opens the map tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartInfoAndMapLinkTest {

    @Test
    public void startInfoShownOnceAndMapLinkOpensMap() throws Exception {
        // one AppSettings per process (its drive): drop the one an earlier test made on its own Application
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        BackendUtils.init(app);

        ActivityController<CleverTankenActivity> first = Robolectric.buildActivity(CleverTankenActivity.class).setup();
        OkDialog info = null;
        for (int i = 0; i < 600 && info == null; i++) {
            ShadowLooper.idleMainLooper();
            info = okDialog(first.get());
            if (info == null) Thread.sleep(50);
        }
        assertNotNull("start info shown", info);
        assertEquals("info-release-1", info.requireArguments().getString("extra.message"));
        first.pause().stop().destroy();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clevertanken://map"));
        CleverTankenActivity second = Robolectric.buildActivity(CleverTankenActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull("start info not shown twice", okDialog(second));
        NavHostFragment host = (NavHostFragment) second.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(R.id.combustorMap, host.getNavController().getCurrentDestination().getId());
    }

    private static OkDialog okDialog(CleverTankenActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OkDialog) return (OkDialog) f;
        }
        return null;
    }
}
