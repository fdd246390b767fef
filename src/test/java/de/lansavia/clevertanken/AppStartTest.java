package de.lansavia.clevertanken;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backendserver.BackendServer;
import de.lansavia.clevertanken.activities.SplashActivity;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: the app under Robolectric as a phone starts it: the manifest's Application
 * (created only once the stand-in backend runs), the launcher activity (the splash,
 * through the consent step) on to the main screen with its bottom navigation and drawer, printing what each
 * screen shows and saving a screenshot of it to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        BackendServer.start(); // the device id is set by DeviceIdPlugin
        Application app = RuntimeEnvironment.getApplication(); // created now, from the manifest
        assertTrue(app instanceof CleverTankenApplication);
        Robolectric.setupContentProvider(PicassoProvider.class); // created at process start on a device
        BackendUtils.init(app);
        assertEquals("app_name", app.getString(R.string.app_name));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);
        Intent next = main.setClassName(app, launchers.get(0).activityInfo.name);
        Activity activity = null;
        for (int screen = 1; next != null && !(activity instanceof CleverTankenActivity) && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            ShadowLooper.idleMainLooper();
            activity = controller.get();
            System.out.println("[start] screen " + screen + ": " + type.getName());
            print(activity.getWindow().getDecorView(), "  ");
            save(activity, screen + "-" + type.getSimpleName());
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }
        assertTrue("main screen reached", activity instanceof CleverTankenActivity);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof DrawerLayout);
        assertNotNull(activity.findViewById(IdResources.bottom_navigation));
        assertNotNull(activity.findViewById(IdResources.navigation_view));
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]" + indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: app/target/screenshots/" + name + ".png");
    }
}
