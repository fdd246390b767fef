package de.lansavia.clevertanken.stations;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigate: the station menu's navigation-app chooser lists the apps found and starts the chosen one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StationNavigateTest.App.class)
public class StationNavigateTest {

    /** The dialogs take their button colour from the application's drive colours. */
    public static class App extends android.app.Application implements resid.ColorAware {
        @Override
        public theme.ColorResolver getDriveConfig() {
            return new combustor.CombustorColorResolver();
        }
    }

    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void navigateOffersTheAppsAndStartsTheChosenOne() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        TankstelleMarkerContent station = new TankstelleMarkerContent(7, "Station", 1.799f, false, false, false, true,
                null, null, null, false, 52.5, 13.4);
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=52.5,13.4"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.apps.maps";
        info.activityInfo.name = "MapsActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(maps, info);

        NavigationHelper.showNavigationApps(activity, station);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView list = dialog.getListView();
        ListAdapter entries = list.getAdapter();
        assertEquals(2, entries.getCount());
        assertEquals("Weitere ...", entries.getItem(1).toString());
        assertEquals("Google Maps", entries.getItem(0).toString());
        list.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=52.5,13.4", started.getDataString());
        assertEquals("com.google.android.apps.maps", started.getComponent().getPackageName());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void navigateWithoutAnyAppShowsNoChooser() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        TankstelleMarkerContent station = new TankstelleMarkerContent(7, "Station", null, false, false, false, false,
                null, null, null, false, 52.5, 13.4);
        NavigationHelper.showNavigationApps(activity, station);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("Es wurde keine App zur Navigation gefunden.", ShadowToast.getTextOfLatestToast());
    }
}
