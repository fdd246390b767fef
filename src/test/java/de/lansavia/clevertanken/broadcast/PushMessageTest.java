package de.lansavia.clevertanken.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import backendserver.BackendServer;
import de.lansavia.clevertanken.CleverTankenActivity;

/** A push message reaching GcmBroadcastReceiver becomes a notification that opens the favourites. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushMessageTest {

    @Test
    public void pushMessageBecomesNotification() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "price alarm: 1.599"));
        ShadowLooper.idleMainLooper();

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1011);
        assertEquals("price alarm: 1.599", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CleverTankenActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("extra_start_on_favorite_list", false));
    }
}
