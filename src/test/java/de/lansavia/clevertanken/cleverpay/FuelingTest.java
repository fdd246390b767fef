package de.lansavia.clevertanken.cleverpay;

import android.content.Context;
import android.content.Intent;

import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ErrorBodyServiceCallback;
import de.lansavia.clevertanken.backend.auth.login.NativeLogin;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.AddPaymentMethodResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.CreateFuelingProcessResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.PreAuthorizePaymentResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.RegisterLogPayResponse;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backendserver.LogPayHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fueling: after pre-authorization and the start at the pump, FuelingService polls the stand-in
 * backend and moves the FuelingManager state as the pump's status moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelingTest {

    static final double LAT = 52.5301, LON = 13.3862; // station 1001

    private Context context;
    private CleverPayService service;
    /** The stand-in pump's clock, moved by the tests' polls. */
    static final AtomicLong pumpClock = new AtomicLong(System.currentTimeMillis());

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = customerWithSepa(context);
        LogPayHandler.stepMillis = 1000;
        LogPayHandler.clock = pumpClock::get; // a pump step a poll, however busy the machine
    }

    @After
    public void tearDown() {
        LogPayHandler.clock = System::currentTimeMillis;
        logout(context);
    }

    /** The demo user logged in at the stand-in backend, a pay customer with a SEPA mandate. */
    static CleverPayService customerWithSepa(Context context) {
        CleverPayService service = new CleverPayService(context, login(context));
        Answer<RegisterLogPayResponse> register = new Answer<>();
        service.registerUserLogPay(register);
        assertTrue(register.await().code < 300);
        // the checkout web page, answered with a SEPA mandate
        String checkout = BackendCalls.<AddPaymentMethodResponse>call(cb -> service.addPaymentMethod("device", "127.0.0.1", cb))
                .body.getCheckoutUrl();
        Matcher sepa = Pattern.compile("id=\"sepa\" href=\"([^\"]+)\"").matcher(get(checkout));
        assertTrue(sepa.find());
        get(sepa.group(1).replace("&amp;", "&"));
        return service;
    }

    /** An active SEPA mandate of the user (other tests may leave cards and pending methods). */
    static PaymentMethod sepa(List<PaymentMethod> methods) {
        return methods.stream().filter(m -> m.getType() == PaymentMethod.PaymentMethodType.SEPA_DIRECT_DEBIT
                && m.getStateType() == PaymentMethod.StateType.ACTIVE).findFirst().get();
    }

    /** The demo user logged in at the stand-in backend. */
    static AuthRepository login(Context context) {
        BackendCalls.server();
        AuthRepository auth = AuthRepository.getInstance(context);
        auth.addLoginProvider(context, AuthProvider.LoginType.NATIVE, new NativeLogin());
        boolean[] done = { false };
        auth.login(context, null, "demo", "demo-password", new AuthRepository.LoginCallback() {
            @Override
            public void onFinished(AuthProvider.LoginType type, boolean success, int errorCode, String error) {
                done[0] = true;
            }

            @Override
            public void onLoadingUser() {
            }
        });
        BackendCalls.waitFor(() -> done[0]);
        return auth;
    }

    static void logout(Context context) {
        AuthRepository.getInstance(context).logout(context);
    }

    @Test
    public void fueling() {
        List<State> states = fuel(2, 25f);
        assertEquals(State.FuelingFinished, states.get(states.size() - 1));
        assertTrue(states.contains(State.StartFueling));
        assertTrue(states.contains(State.Fueling));
        assertNull(FuelingManager.loadState(context));
    }

    @Test
    public void pumpFaultsEndTheFueling() {
        assertEquals(State.REFUELING_FAILED, last(fuel(8, 25f)));
        assertEquals(State.REFUELING_NOT_POSSIBLE, last(fuel(7, 25f)));
        assertEquals(State.PUMP_NOT_AVAILABLE, last(fuel(12, 25f)));
    }

    private static State last(List<State> states) {
        return states.get(states.size() - 1);
    }

    /** Pre-authorizes, starts at the pump and lets FuelingService poll until an end state. */
    private List<State> fuel(int pump, float amount) {
        List<PaymentMethod> methods = BackendCalls.<List<PaymentMethod>>call(cb -> service.getPaymentMethods(cb)).body;
        Answer<PreAuthorizePaymentResponse> auth = new Answer<>();
        service.preAuthorizePayment("127.0.0.1", amount, sepa(methods).getId(), auth);
        int id = auth.await().body.getFuelObjectId();
        Answer<CreateFuelingProcessResponse> start = new Answer<>();
        service.createFuelingProcess(id, 1001, pump, LAT, LON, start);
        assertEquals(201, start.await().code);

        ServiceController<FuelingService> controller = Robolectric.buildService(FuelingService.class, new Intent()).create();
        controller.get().onBind(new Intent());
        FuelingService fueling = controller.get();
        List<State> states = new ArrayList<>();
        fueling.getStatusLiveData().observeForever(s -> {
            State state = ((FuelingService.FuelingStatus) s).getStatus();
            if (state != null) {
                states.add(state);
            }
        });
        fueling.startFueling(context, new FuelingStation(1001, "Tankstelle Invalidenstrasse", "Invalidenstr. 12", "10115",
                "Berlin", 1.659f, false, 0, LAT, LON), 3);
        fueling.setFuelObjectId(id);
        fueling.startStatusUpdates();
        for (int poll = 0; poll < 20 && (states.isEmpty() || !last(states).isEndState()); poll++) {
            int seen = states.size();
            BackendCalls.waitFor(() -> states.size() > seen);
            if (last(states) == State.Fueling) {
                assertEquals(State.Fueling, FuelingManager.loadState(context));
            }
            pumpClock.addAndGet(LogPayHandler.stepMillis);
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        fueling.stopStatusUpdates();
        controller.destroy();
        return states;
    }

    /** HTTP status and body (or error body) of a call. */
    private static final class Answer<T> implements ErrorBodyServiceCallback<T> {
        volatile int code;
        T body;

        @Override
        public void onSuccess(int responseCode, T response) {
            body = response;
            code = responseCode;
        }

        @Override
        public void onError(BaseService.Error error, T errorBody) {
            body = errorBody;
            code = error.getCode();
        }

        Answer<T> await() {
            BackendCalls.waitFor(() -> code != 0);
            return this;
        }
    }

    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
