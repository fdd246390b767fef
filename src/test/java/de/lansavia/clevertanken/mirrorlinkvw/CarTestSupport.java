package de.lansavia.clevertanken.mirrorlinkvw;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import carpeer.SaiCarPeer;
import preferences.PriceAlarmPrefs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car peer and the app's connection service, as a phone paired with the car has them. */
public final class CarTestSupport {

    public static SaiCarPeer car;
    public static ConnectionService connectionService;

    private CarTestSupport() {
    }

    /** Starts the car peer and the connection service (the vex app is not installed); licence accepted. */
    public static void startCar() throws Exception {
        Field instance = MirrorLinkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        car = new SaiCarPeer("YOUR_SAI_APP_ID", "YOUR_SAI_APP_SECRET");
        car.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable(h.e.a.a.a.a_2.class.getName());
        connectionService = Robolectric.setupService(ConnectionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                connectionService.onBind(new Intent()));
        shadowOf(app).clearStartedServices();
        PriceAlarmPrefs.setVwLicenseAccepted(app, true);
    }

    public static void stopCar() throws Exception {
        connectionService.onDestroy();
        car.close();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The NotificationRequest.add broadcasts sent so far. */
    public static Intent lastNotificationRequest() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ag.lansavia.clevertanken.mirrorlink.NotificationRequest.add".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }
}
