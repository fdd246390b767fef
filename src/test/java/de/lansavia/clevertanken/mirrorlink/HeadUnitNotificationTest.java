package de.lansavia.clevertanken.mirrorlink;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirrorlink.android.commonapi.ICommonAPIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.lansavia.clevertanken.base.BaseCleverTankenApplication;
import de.lansavia.clevertanken.mirrorlink.service.MirrorLinkNotificationService;
import headunit.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Head-unit notifications. A NotificationRequest broadcast reaches the receiver, and the
 * notification service shows it on the head unit once notifications are enabled there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HeadUnitNotificationTest.PhoneApp.class)
public class HeadUnitNotificationTest {

    /** The app on a phone without a MirrorLink server. */
    public static class PhoneApp extends BaseCleverTankenApplication {
        @Override
        public Intent createStartIntent(Activity activityToStart) {
            return null;
        }

        @Override
        public Intent createHomeIntent(Activity activityToStart) {
            return null;
        }
    }

    /** The app on a phone with a MirrorLink server connected to a head unit. */
    public static class HeadUnitPhoneApp extends PhoneApp {
        static HeadUnitStandIn headUnit;

        @Override
        public void onCreate() {
            headUnit = new HeadUnitStandIn();
            ComponentName server = new ComponentName("com.mirrorlink.server", "com.mirrorlink.server.CommonApiService");
            shadowOf(getPackageManager()).addServiceIfNotPresent(server);
            shadowOf(getPackageManager()).addIntentFilterForService(server, new IntentFilter(ICommonAPIService.ACTION_BIND));
            shadowOf(this).setComponentNameAndServiceForBindService(server, headUnit);
            super.onCreate();
        }
    }

    private final List<String> results = new ArrayList<>();

    /** Broadcasts a request as the car services do and runs the service it starts. */
    private ServiceController<MirrorLinkNotificationService> request(Application app) {
        shadowOf(app.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("extra.request.id", 0) + "=" + intent.getBooleanExtra("extra.success", false));
            }
        }, new IntentFilter("de.lansavia.clevertanken.mirrorlink.notification.sent"));
        app.sendBroadcast(new Intent("ag.lansavia.clevertanken.mirrorlink.NotificationRequest.add")
                .putExtra("extra.request.id", 456).putExtra("extra.title", "Tank").putExtra("extra.message", "low")
                .putExtra("extra.positive.id", "id.route.search").putExtra("extra.positive.title", "Search")
                .putExtra("extra.positive.action", 53));
        shadowOf(app.getMainLooper()).idle();
        Intent started = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(MirrorLinkNotificationService.class.getName())) {
                started = i;
            }
        }
        ServiceController<MirrorLinkNotificationService> service =
                Robolectric.buildService(MirrorLinkNotificationService.class, started).create().startCommand(0, 1);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return service;
    }

    @Test
    @Config(application = HeadUnitPhoneApp.class)
    public void headUnitNotifications_requestIsShownOnTheHeadUnit() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MirrorLinkNotificationService> service = request(app);

        assertEquals(results.toString(), List.of("Tank | low | Search"), HeadUnitPhoneApp.headUnit.shown);
        assertEquals("456=true", results.get(0));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertTrue(HeadUnitPhoneApp.headUnit.listeners.isEmpty());
    }

    @Test
    public void headUnitNotifications_withoutHeadUnitFailsAndRemoveCancelsPhoneNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MirrorLinkNotificationService> service = request(app);
        assertEquals(List.of("456=false"), results);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        NotificationManager phone = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        phone.notify(456, new android.app.Notification());
        app.sendBroadcast(new Intent("ag.lansavia.clevertanken.mirrorlink.NotificationRequest.remove").putExtra("extra.id", 456));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(phone).getNotification(456));
    }
}
