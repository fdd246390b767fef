package de.lansavia.clevertanken.electric;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import charging.ChargingRepository;
import chargingserver.ChargingProviderServer;
import de.lansavia.cleverladen.activity.ChargingHistoryActivity;
import de.lansavia.cleverladen.activity.ChargingStationDetailActivity;
import de.lansavia.cleverladen.service.ChargingNotificationService;
import de.lansavia.cleverladen.tools.BoschRegistrationHelper;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.base.auth.AuthRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging history screen and the notification it starts, for the demo user with a charging
 * account and a card at the provider stand-in, charging at one spot.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingHistoryTest {

    private static final String SPOT = "DE*SWB*E9001*1";
    private static final String OTHER_SPOT = "DE*SWB*E9001*2";

    private ChargingProviderServer provider;
    private Application context;
    private ChargingRepository repository;

    @Before
    public void setUp() throws Exception {
        ElectricModeTest.resetSingletons();
        BackendCalls.server();
        provider = new ChargingProviderServer();
        provider.start();
        context = RuntimeEnvironment.getApplication();
        ChargingProviderTest.signInDemo(context);
        BoschRegistrationHelper.Result[] registered = {null};
        BoschRegistrationHelper.registerBosch(context, true, result -> registered[0] = result);
        BackendCalls.waitFor(() -> registered[0] != null);
        assertEquals(BoschRegistrationHelper.Result.DONE, registered[0]);
        repository = ChargingRepository.getInstance(context);
        // a card as the card form encrypts it, confirmed on its 3-D Secure page
        String card = new adyen.com.adyencse.pojo.Card.Builder().setNumber("4111111111111111").setExpiryMonth("03")
                .setExpiryYear("2030").setCvc("737").setHolderName("Erika Mustermann").setGenerationTime(new Date())
                .build().serialize(System.getProperty(ChargingProviderServer.CSE_KEY_PROPERTY));
        String token = ChargingProviderTest.<String>await(cb -> repository.registerCard(card, cb)).data;
        HttpURLConnection confirm = (HttpURLConnection) new URL(System.getProperty(ChargingProviderServer.URL_PROPERTY)
                + "connector/rest/app/public/v4/adyen3dSecure/cardIssuerResponse").openConnection();
        confirm.setDoOutput(true);
        try (OutputStream out = confirm.getOutputStream()) {
            out.write(("MD=" + token).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, confirm.getResponseCode());
        assertTrue(ChargingProviderTest.<Void>await(cb -> repository.startSession(context, null, SPOT, null, cb)).status.isSuccess());
    }

    @After
    public void tearDown() {
        AuthRepository.getInstance(context).logout(context);
        provider.stop();
    }

    private ChargingHistoryActivity openHistory() {
        ChargingHistoryActivity history = Robolectric.buildActivity(ChargingHistoryActivity.class, ChargingHistoryActivity.createIntent(context)).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        BackendCalls.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return history;
    }

    /** Runs the notification service for the intent it was started (or woken) with. */
    private static void runService(Intent intent) {
        assertNotNull(intent);
        Robolectric.buildIntentService(ChargingNotificationService.class, intent).create().handleIntent();
    }

    @Test
    public void chargingHistory() {
        assertTrue(ChargingProviderTest.<Void>await(cb -> repository.stopSession(context, null, SPOT, cb)).status.isSuccess());
        ChargingHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Stadtwerke Ladepark Mitte, 10117 Berlin", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void chargingNotification() {
        // the history's load starts the service, which shows the running process and polls again
        openHistory();
        runService(shadowOf(context).getNextStartedService());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue((shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(notifications.getNotificationChannel(shown.get(0).getChannelId())); // the Application made its channel
        assertEquals(context.getString(R.string.chargingSince), shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

        // charging ends; the next poll finishes the notification and polls no more
        assertTrue(ChargingProviderTest.<Void>await(cb -> repository.stopSession(context, null, SPOT, cb)).status.isSuccess());
        runService(poll);
        BackendCalls.waitFor(() -> (shadowOf(notifications).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(context.getString(R.string.chargingCompleted), shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** Presses the action button of the spot's row and confirms the dialog it opens. */
    private static void pressAndConfirm(ChargingStationDetailActivity detail, String evseId) {
        ViewGroup spots = detail.findViewById(R.id.charging_spots);
        View row = null;
        for (int i = 0; i < spots.getChildCount(); i++) {
            if (evseId.equals(((TextView) spots.getChildAt(i).findViewById(R.id.evseIdText)).getText().toString())) {
                row = spots.getChildAt(i);
            }
        }
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.actionButton).performClick();
        BackendCalls.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void startAndStopChargingAtASpot() {
        // the history's row opens the station detail of its spot, as the notification does
        ChargingHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(ChargingStationDetailActivity.class.getName(), open.getComponent().getClassName());
        ChargingStationDetailActivity detail = Robolectric.buildActivity(ChargingStationDetailActivity.class, open).setup().get();
        BackendCalls.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.charging_spots)).getChildCount() == 2);
        shadowOf(context).clearStartedServices();

        pressAndConfirm(detail, OTHER_SPOT);
        BackendCalls.waitFor(() -> repository.getActiveEvseIds().contains(OTHER_SPOT));
        assertNotNull(provider.spotUser(OTHER_SPOT));
        // the service polls the provider and shows both running processes; each opens the detail
        runService(shadowOf(context).getNextStartedService());
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals(ChargingStationDetailActivity.class.getName(), shadowOf(shown.get(1).contentIntent).getSavedIntent().getComponent().getClassName());

        pressAndConfirm(detail, OTHER_SPOT);
        BackendCalls.waitFor(() -> !repository.getActiveEvseIds().contains(OTHER_SPOT));
        assertNull(provider.spotUser(OTHER_SPOT));
        assertTrue(repository.getActiveEvseIds().contains(SPOT));
    }
}
