package de.lansavia.clevertanken.electric;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import api.ApiClient;
import de.lansavia.cleverladen.activity.AddCreditCardActivity;
import de.lansavia.cleverladen.activity.Bosch3DSAuthActivity;
import de.lansavia.cleverladen.activity.BoschPaymentActivity;
import de.lansavia.cleverladen.activity.BoschCreateAccountActivity;
import de.lansavia.cleverladen.activity.ChargingStationDetailActivity;
import de.lansavia.cleverladen.tools.BoschRegistrationHelper;
import de.lansavia.clevertanken.R;
import charging.ChargingRepository;
import chargingserver.ChargingProviderServer;
import de.lansavia.cleverladen.backend.BoschService;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.auth.login.NativeLogin;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.backend.laden.model.ProgressStatus;
import de.lansavia.clevertanken.backend.laden.model.bosch.PaymentOption;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.auth.GenericLogin;
import de.lansavia.clevertanken.base.auth.User;
import backendserver.AuthHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging provider's flows through ChargingRepository, signed in as the demo user whose
 * "bosch" generic login the provider stand-in knows after registration, and the account creation
 * of a new user whose login the backend issues first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingProviderTest {

    private ChargingProviderServer provider;
    private Context context;
    private ChargingRepository repository;

    static final class Result<T> {
        volatile boolean done;
        ApiClient.Status status;
        T data;
    }

    static <T> Result<T> await(java.util.function.Consumer<ApiClient.Callback<T>> call) {
        Result<T> result = new Result<>();
        call.accept((status, data) -> {
            result.status = status;
            result.data = data;
            result.done = true;
        });
        BackendCalls.waitFor(() -> result.done);
        return result;
    }

    @Before
    public void setUp() throws Exception {
        ElectricModeTest.resetSingletons();
        BackendCalls.server();
        provider = new ChargingProviderServer();
        provider.start();
        context = RuntimeEnvironment.getApplication();
        signInDemo(context);
        repository = ChargingRepository.getInstance(context);
    }

    /** Signs the demo user in through the app's own login, as the login screen does. */
    static void signInDemo(Context context) {
        signIn(context, "demo", "demo-password");
    }

    private static void signIn(Context context, String name, String password) {
        AuthRepository.getInstance(context).addLoginProvider(context, AuthProvider.LoginType.NATIVE, new NativeLogin());
        boolean[] loggedIn = {false, false};
        AuthRepository.getInstance(context).login(context, null, name, password, new AuthRepository.LoginCallback() {
            @Override
            public void onFinished(AuthProvider.LoginType type, boolean success, int errorCode, String error) {
                loggedIn[0] = success;
                loggedIn[1] = true;
            }

            @Override
            public void onLoadingUser() {
            }
        });
        BackendCalls.waitFor(() -> loggedIn[1]);
        assertTrue(loggedIn[0]);
    }

    @After
    public void tearDown() {
        AuthRepository.getInstance(context).logout(context);
        provider.stop();
    }

    /** The 3-D Secure page as the web view shows it, confirmed the way its button submits it. */
    private String passThreeDs(String token) throws Exception {
        BackendCalls.Result<String> page = BackendCalls.call(c -> new BoschService(context).payment3DSRedirect(
                AuthProvider.getInstance(context).getUser().getGenericLogin("bosch"), token, c));
        assertTrue(page.body.contains("name=\"MD\""));
        URL url = new URL(System.getProperty(ChargingProviderServer.URL_PROPERTY) + "connector/rest/app/public/v4/adyen3dSecure/cardIssuerResponse");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("MD=" + token).getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Picks the item (by its title) of the bottom sheet the screen shows; returns the intent it started. */
    private static Intent chooseFromSheet(Activity activity, int titleRes) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = findListView(sheet.getWindow().getDecorView());
        for (int i = 0; i < items.getCount(); i++) {
            if (activity.getString(titleRes).equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chargingProviderFlows() throws Exception {
        // account creation with the generic login's credentials, after accepting the terms
        BoschCreateAccountActivity account = Robolectric.buildActivity(BoschCreateAccountActivity.class, BoschCreateAccountActivity.createIntent(context)).setup().get();
        ((CheckBox) account.findViewById(R.id.checkbox_terms)).setChecked(true);
        account.findViewById(R.id.button_continue).performClick();
        BackendCalls.waitFor(() -> BoschRegistrationHelper.isRegistrationInProgress(context));

        // the payment options screen: add a card (encrypted on the device), then its 3-D Secure page
        BoschPaymentActivity payment = Robolectric.buildActivity(BoschPaymentActivity.class, BoschPaymentActivity.createIntent(context)).setup().get();
        RecyclerView list = payment.findViewById(R.id.recycler_view);
        BackendCalls.waitFor(() -> payment.findViewById(R.id.hint_text).getVisibility() == View.VISIBLE);
        payment.findViewById(R.id.add_button).performClick();
        Intent addCard = chooseFromSheet(payment, R.string.menu_add_credit_card);
        AddCreditCardActivity form = Robolectric.buildActivity(AddCreditCardActivity.class, addCard).setup().get();
        String[] fields = {"4111111111111111", "Erika Mustermann", "03", "2030", "737"};
        int[] ids = {R.id.credit_card_number, R.id.credit_card_holder, R.id.credit_card_expiry_month, R.id.credit_card_expiry_year, R.id.credit_card_cvc};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        form.findViewById(R.id.submit).performClick();
        BackendCalls.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getStringExtra("extra.card").startsWith("adyenan0_1_1$"));
        shadowOf(payment).receiveResult(addCard, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        Intent[] threeDs = {null};
        BackendCalls.waitFor(() -> (threeDs[0] = shadowOf(payment).getNextStartedActivity()) != null);
        // the list reloads as the page opens, without the unconfirmed card: that answer comes before the next reload's
        BackendCalls.waitFor(() -> payment.findViewById(R.id.hint_text).getVisibility() == View.VISIBLE);
        Bosch3DSAuthActivity auth = Robolectric.buildActivity(Bosch3DSAuthActivity.class, threeDs[0]).setup().get();
        BackendCalls.waitFor(() -> shadowOf((WebView) auth.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) auth.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("name=\"MD\""));
        auth.processHTML(passThreeDs(threeDs[0].getStringExtra("extra.token")));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(payment).receiveResult(threeDs[0], Activity.RESULT_OK, null);
        BackendCalls.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Result<List<PaymentOption>> options = await(cb -> repository.loadPaymentOptions(context, false, cb));
        assertTrue(options.data.get(0).isDefault());

        // start and stop charging at a spot; the history holds the finished process
        String spot = "DE*SWB*E9001*1";
        Result<Void> started = await(cb -> repository.startSession(context, null, spot, null, cb));
        assertTrue(started.status.isSuccess());
        assertEquals("demo", provider.spotUser(spot));
        assertEquals(List.of(spot), repository.getActiveEvseIds());
        Result<Void> stopped = await(cb -> repository.stopSession(context, null, spot, cb));
        assertTrue(stopped.status.isSuccess());
        assertNull(provider.spotUser(spot));
        Result<List<ChargingProcess>> history = await(cb -> repository.loadChargingHistory(context, true, cb));
        assertEquals(ProgressStatus.FINISHED, history.data.get(0).getStatus());
        assertTrue(repository.getActiveEvseIds().isEmpty());

        // delete the card from the payment options screen (its sheet, then the confirmation):
        // charging is refused without a payment option
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        chooseFromSheet(payment, R.string.menu_confirm_payment);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        BackendCalls.waitFor(() -> list.getAdapter().getItemCount() == 0);
        Result<Void> refused = await(cb -> repository.startSession(context, null, spot, null, cb));
        assertFalse(refused.status.isSuccess());
        assertTrue(refused.status.getError() instanceof ChargingRepository.AccountErrorException);
        assertEquals(BoschService.ERROR_CODE_NO_PAYMENT, refused.status.getError().getErrorCode());

        // another user signing in on this phone gets none of the demo user's options
        signInNewUser("mara");
        Result<List<PaymentOption>> others = await(cb -> repository.loadPaymentOptions(context, false, cb));
        assertTrue(others.status.getError() instanceof ChargingRepository.BoschAccountRequiredException);
    }

    /** A user who registered with the app and confirmed the address, with no charging-provider login, signs in. */
    private void signInNewUser(String name) {
        AuthRepository.getInstance(context).logout(context);
        User user = new User();
        user.setUsername(name);
        user.setEmail(name + "@example.net");
        user.setPassword(name + "-password");
        boolean[] registered = {false};
        AuthRepository.getInstance(context).registerUser(user, (error, result) -> registered[0] = error.isSuccess());
        BackendCalls.waitFor(() -> registered[0]);
        AuthHandler.accounts().users.get(name + "@example.net").addProperty("verified", true);
        signIn(context, name, name + "-password");
    }

    /** Taps the spot's row in the charging detail; returns the activity the tap started. */
    private static Intent tapSpot(ChargingStationDetailActivity detail, String spot) {
        ViewGroup spots = detail.findViewById(R.id.charging_spots);
        BackendCalls.waitFor(() -> spots.getChildCount() == 2);
        for (int i = 0; i < spots.getChildCount(); i++) {
            if (spot.equals(((TextView) spots.getChildAt(i).findViewById(R.id.evseIdText)).getText().toString())) {
                spots.getChildAt(i).findViewById(R.id.rootView).performClick();
            }
        }
        Intent[] next = {null};
        BackendCalls.waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null || ShadowDialog.getLatestDialog() != null);
        return next[0];
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aUserWithoutAProviderLoginCreatesTheChargingAccount() {
        signInNewUser("lena");
        // signed in, but not registered with the provider: its login is refused
        Result<List<PaymentOption>> options = await(cb -> repository.loadPaymentOptions(context, true, cb));
        assertFalse(options.status.isSuccess());
        assertTrue(options.status.getError() instanceof ChargingRepository.BoschAccountRequiredException);

        // tapping a free spot in the charging detail leads on to account creation
        String spot = "DE*SWB*E9001*2";
        ActivityController<ChargingStationDetailActivity> screen = Robolectric.buildActivity(ChargingStationDetailActivity.class,
                ChargingStationDetailActivity.createIntentForEvseId(context, spot)).setup();
        ChargingStationDetailActivity detail = screen.get();
        Intent next = tapSpot(detail, spot);
        assertEquals(BoschCreateAccountActivity.class.getName(), next.getComponent().getClassName());

        // with the terms accepted, the backend issues the user's provider login and the provider registers it
        BoschCreateAccountActivity account = Robolectric.buildActivity(BoschCreateAccountActivity.class, next).setup().get();
        ((CheckBox) account.findViewById(R.id.checkbox_terms)).setChecked(true);
        account.findViewById(R.id.button_continue).performClick();
        BackendCalls.waitFor(() -> BoschRegistrationHelper.isRegistrationInProgress(context));
        GenericLogin login = AuthProvider.getInstance(context).getUser().getGenericLogin("bosch");
        assertEquals(AuthHandler.accounts().users.get("lena@example.net").getAsJsonArray("generic_logins").get(0).getAsJsonObject().get("username").getAsString(),
                login.getUsername());
        confirmLatestDialog();

        // the next tap goes on towards payment: the spot's dialog, then, with no payment option, the payment options screen
        ShadowDialog.reset();
        assertNull(tapSpot(detail, spot));
        // the spot's tariffs stay in its dialog when the phone is turned
        CharSequence tariffs = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
        ChargingStationDetailActivity turned = screen.recreate().get();
        Dialog spotDialog = ShadowDialog.getLatestDialog();
        assertEquals(tariffs.toString(), ((TextView) spotDialog.findViewById(android.R.id.message)).getText().toString());
        confirmLatestDialog();
        BackendCalls.waitFor(() -> ShadowDialog.getLatestDialog() != spotDialog);
        assertEquals(turned.getString(R.string.no_payment_message), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirmLatestDialog();
        Intent[] payment = {null};
        BackendCalls.waitFor(() -> (payment[0] = shadowOf(turned).getNextStartedActivity()) != null);
        assertEquals(BoschPaymentActivity.class.getName(), payment[0].getComponent().getClassName());
    }
}
