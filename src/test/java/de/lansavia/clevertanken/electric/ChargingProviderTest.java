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

import api.ApiClient;
import charging.ChargingRepository;
import chargingserver.ChargingProviderServer;
import de.lansavia.cleverladen.backend.BoschService;
import de.lansavia.cleverladen.backend.requests.BoschRegistrationRequestBody;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.auth.login.NativeLogin;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.backend.laden.model.ProgressStatus;
import de.lansavia.clevertanken.backend.laden.model.bosch.PaymentOption;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The charging provider's flows through ChargingRepository, signed in as the demo user whose
 * "bosch" generic login the provider stand-in knows after registration.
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
        AuthRepository.getInstance(context).addLoginProvider(context, AuthProvider.LoginType.NATIVE, new NativeLogin());
        boolean[] loggedIn = {false, false};
        AuthRepository.getInstance(context).login(context, null, "demo", "demo-password", new AuthRepository.LoginCallback() {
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
        repository = ChargingRepository.getInstance(context);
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

    @Test
    public void chargingProviderFlows() throws Exception {
        // account creation with the generic login's credentials
        Result<Void> registered = await(cb -> repository.registerBosch(
                new BoschRegistrationRequestBody("de", "demo@example.org", true, "demo-bosch", "demo", "DE", "de"), cb));
        assertTrue(registered.status.isSuccess());

        // add a card (encrypted on the device), then its 3-D Secure page
        Result<String> card = await(cb -> repository.registerCard("adyenjs_0_1_18$encrypted-card-data", cb));
        assertTrue(passThreeDs(card.data).contains("id=\"result_code\" value=\"200\""));
        Result<List<PaymentOption>> options = await(cb -> repository.loadPaymentOptions(context, true, cb));
        assertEquals(1, options.data.size());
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

        // delete the card: charging is refused without a payment option
        Result<Void> deleted = await(cb -> repository.confirmPayment(options.data.get(0), cb));
        assertTrue(deleted.status.isSuccess());
        Result<Void> refused = await(cb -> repository.startSession(context, null, spot, null, cb));
        assertFalse(refused.status.isSuccess());
        assertTrue(refused.status.getError() instanceof ChargingRepository.AccountErrorException);
        assertEquals(BoschService.ERROR_CODE_NO_PAYMENT, refused.status.getError().getErrorCode());
    }

    @Test
    public void providerCallsNeedTheChargingAccount() {
        // signed in, but not registered with the provider: its login is refused
        Result<List<PaymentOption>> options = await(cb -> repository.loadPaymentOptions(context, true, cb));
        assertFalse(options.status.isSuccess());
        assertTrue(options.status.getError() instanceof ChargingRepository.SessionExpiredException);
    }
}
