package de.lansavia.clevertanken.mirrorlinkvw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import carpeer.SaiCarPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car connection. ConnectionService finds the car's SAI service by discovery (the vex app is
 * not installed), connects and authenticates, against the local car peer.
 */
@RunWith(RobolectricTestRunner.class)
public class CarConnectionTest {

    private SaiCarPeer car;
    private ConnectionService service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        car.close();
    }

    /** Starts the service's connect and returns the SAI broadcasts, once the given number arrived (up to a minute). */
    static List<String> connect(ConnectionService service, int expected) {
        Context app = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"CONNECTED", "ERROR_AUTHENTICATION", "CONNECTION_FAILED", "SHUTDOWN"}) {
            filter.addAction("NOTIFICATION_SAI_" + a);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, filter);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(h.e.a.a.a.a_2.class.getName());
        service.bindVexService();
        long end = System.currentTimeMillis() + 60000;
        while (seen.size() < expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return seen;
    }

    @Test
    public void carConnection_discoversConnectsAndAuthenticates() throws Exception {
        car = new SaiCarPeer("YOUR_SAI_APP_ID", "YOUR_SAI_APP_SECRET");
        car.start();
        service = Robolectric.setupService(ConnectionService.class);

        assertEquals("NOTIFICATION_SAI_CONNECTED", connect(service, 1).get(0));
        assertTrue(service.isSaiConnected());
        assertEquals(List.of("Protocol", "Authenticate"), car.received);
    }

    @Test
    public void carConnection_wrongCredentialsEndInAuthenticationErrorAndShutdown() throws Exception {
        car = new SaiCarPeer("other-app", "other-secret");
        car.start();
        service = Robolectric.setupService(ConnectionService.class);

        List<String> seen = connect(service, 2);
        assertEquals(List.of("NOTIFICATION_SAI_ERROR_AUTHENTICATION", "NOTIFICATION_SAI_SHUTDOWN"), seen);
        assertFalse(service.isSaiConnected());
    }
}
