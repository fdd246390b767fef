package co.cydaza.sdk.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import co.cydaza.backend.CydazaBackendServer;
import co.cydaza.sdk.CydazaSdk;
import co.cydaza.sdk.R;
import co.cydaza.sdk.common.TermsStatus;
import co.cydaza.sdk.internal.boot.InitService;
import co.cydaza.sdk.internal.services.heartbeats.SettingsUpdaterService;
import co.cydaza.sdk.modules.services.CustomAlarmReceiver;
import co.cydaza.sdk.modules.services.HeartbeatAlarmReceiver;
import co.cydaza.sdk.modules.services.activity.ActivityRecognitionSystemService;
import co.cydaza.sdk.tools.gcm.RegistrationIntentService;

import com.google.android.gms.gcm.TaskParams;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.init.StatusComponent;
import lib.sdk.core.internal.state.AgreementManager;
import lib.sdk.core.internal.storage.SharedPreferenceStore;
import support.helpers.AppHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The location SDK's agreement, initialization with its backend, push and its receivers. */
@RunWith(RobolectricTestRunner.class)
public class LocationSdkTest {
    private CydazaBackendServer backend;
    private Application app;

    @Before public void setUp() throws Exception {
        backend = CydazaBackendServer.start();
        app = RuntimeEnvironment.getApplication();
        StatusComponent.initialized.set(false);
        AgreementManager.INSTANCE.agreementInfo = null; // a new process has read nothing yet
    }

    @After public void tearDown() {
        CydazaSdk.stop(app);
        backend.stop();
    }

    private Intent nextService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        throw new AssertionError("not started: " + service);
    }

    /** The user accepts the agreement in its dialog, the SDK is initialized and registers with its backend. */
    private Activity initialized() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(TermsStatus.NOT_ACCEPTED, CydazaSdk.getAgreementStatus(activity));
        android.app.Dialog dialog = CydazaSdk.showAgreementDialog(activity);
        assertNull(CydazaSdk.showAgreementDialog(activity));
        dialog.findViewById(R.id.buttonAgree).performClick();
        assertEquals(TermsStatus.ACCEPTED, CydazaSdk.getAgreementStatus(activity));

        CydazaSdk.initialize(activity);
        for (long end = System.currentTimeMillis() + 30000; !CydazaSdk.isStarted() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        assertTrue(CydazaSdk.isStarted());
        Robolectric.buildService(MainService.class).create().get().onBind(new Intent());
        Intent init = nextService(InitService.class);
        Robolectric.buildService(InitService.class, init).create().get().onHandleIntent(init);
        return activity;
    }

    @Test public void agreementAcceptedThenInitializeRegistersWithBackend() throws Exception {
        Activity activity = initialized();
        AppComponent component = AppHelper.getComponent(app);
        JSONObject device = backend.device(component.statusComponentProvider.get().deviceSetup.idfa);
        assertEquals(64, device.getString("idfa_hash").length());
        assertTrue(device.getBoolean("accepted"));
        assertTrue(device.has("token"));
        Intent heartbeat = nextService(SettingsUpdaterService.class);
        Robolectric.buildService(SettingsUpdaterService.class, heartbeat).create().get().onRunTask(new TaskParams("t", null));
        assertEquals(1, device.getInt("heartbeats"));

        // push: the SDK's own message is taken, the app's is not
        Bundle push = new Bundle();
        push.putString("cydaza_sdk", "1");
        push.putString("command", "refresh_token");
        assertTrue(CydazaSdk.handleMessage(new RemoteMessage(push)));
        nextService(RegistrationIntentService.class);
        assertFalse(CydazaSdk.handleMessage(new RemoteMessage(new Bundle())));

        CydazaSdk.setAgreementAccepted(activity, false);
        assertEquals(TermsStatus.NOT_ACCEPTED, CydazaSdk.getAgreementStatus(activity));
        assertFalse(CydazaSdk.isStarted());
    }

    @Test public void receiversAnswerTheSystemAndTheHeartbeatAlarm() throws Exception {
        initialized();
        SharedPreferenceStore store = AppHelper.getComponent(app).termsComponentProvider.get().store;
        nextService(SettingsUpdaterService.class); // the start heartbeat
        // the heartbeat alarm the initialization set sends a heartbeat
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && new Intent(app, HeartbeatAlarmReceiver.class).filterEquals(shadowOf(alarm.operation).getSavedIntent())) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        nextService(SettingsUpdaterService.class);
        // boot starts the initialization; shutdown and doze are stored
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        app.sendBroadcast(new Intent(app, CustomAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        nextService(InitService.class);
        assertTrue(store.getLong("last_shutdown") > 0);
        assertTrue(store.getLong("last_doze_change") > 0);
        assertFalse(ShadowLog.getLogsForTag("CustomAlarmReceiver").isEmpty());
        // activity recognition is stored
        Intent recognized = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.ON_BICYCLE, 80), 1L, 1L));
        new ActivityRecognitionSystemService() { { onHandleIntent(recognized); } };
        assertEquals(DetectedActivity.ON_BICYCLE, store.getInt("last_activity_type", -1, null, null));
    }
}
