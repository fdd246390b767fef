package de.lansavia.clevertanken.backend;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.backend.responses.FuelTypeLimitsResponse;
import de.lansavia.clevertanken.backend.tanken.model.StationDetail;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.auth.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backendserver.BackendServer;
import charging.ChargingCallbacks.ChargingError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What every request carries and how error answers reach the callers. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

    private Context context;
    private CleverTankenService service;
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendCalls.server();
        context = RuntimeEnvironment.getApplication();
        service = new CleverTankenService(context, AuthRepository.getInstance(context));
    }

    @Test
    public void requestsAreSignedAndCarryTheStandardParameters() {
        BackendCalls.Result<FuelTypeLimitsResponse> result = BackendCalls.call(c -> service.getFuelTypeLimits(c));
        assertEquals(4, result.body.getFuelTypeGroups().size());
        BackendServer.Request request = server.lastRequest("/api/fueltype-limits");
        assertTrue(request.header("X-CT-HMAC").startsWith("app-android "));
        assertTrue(request.signatureValid());
        assertEquals("Android", request.param("betriebssystem"));
        assertEquals("0", request.param("campaign_switch"));
        assertEquals("de_DE", request.header("Accept-Language"));
    }

    @Test
    public void errorCodeAndDetailBodiesBecomeTheMessage() {
        BackendCalls.Result<String> place = BackendCalls.call(c -> service.placeStations(3, "Atlantis", 5, false, false, 10, c));
        assertEquals(400, place.error.getCode());
        assertEquals("unknown_place", place.error.getMessage());
        BackendCalls.Result<List<StationDetail>> detail = BackendCalls.call(c -> service.loadStationById(42, 3, c));
        assertEquals(404, detail.error.getCode());
        assertEquals("Not found.", detail.error.getMessage());
    }

    @Test
    public void otherErrorBodiesAreJoined() {
        User user = new User();
        user.setEmail("x@example.org");
        user.setPassword("pw");
        AtomicReference<ChargingError> registered = new AtomicReference<>();
        AuthRepository.getInstance(context).registerUser(user, (error, result) -> registered.set(error));
        BackendCalls.waitFor(() -> registered.get() != null);
        assertEquals(400, registered.get().getErrorCode());
        assertEquals("required", registered.get().getErrorInfo().getMessage());
    }
}
