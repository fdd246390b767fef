package de.lansavia.clevertanken.backend;

import android.content.Context;

import de.lansavia.clevertanken.backend.auth.login.NativeLogin;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.auth.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backendserver.AuthHandler;
import charging.ChargingCallbacks.ChargingError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, register, profile and session rules of AuthRepository against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AuthRepositoryTest {

    private Context context;
    private AuthRepository repository;

    @Before
    public void setUp() {
        BackendCalls.server();
        context = RuntimeEnvironment.getApplication();
        repository = AuthRepository.getInstance(context);
        repository.addLoginProvider(context, AuthProvider.LoginType.NATIVE, new NativeLogin());
    }

    @After
    public void tearDown() {
        repository.logout(context);
    }

    /** Returns {success, errorCode} once the login has finished. */
    private int[] login(String user, String password) {
        int[] outcome = { -1, 0 };
        repository.login(context, null, user, password, new AuthRepository.LoginCallback() {
            @Override
            public void onFinished(AuthProvider.LoginType type, boolean success, int errorCode, String error) {
                outcome[1] = errorCode;
                outcome[0] = success ? 1 : 0;
            }

            @Override
            public void onLoadingUser() {
            }
        });
        BackendCalls.waitFor(() -> outcome[0] >= 0);
        return outcome;
    }

    @Test
    public void loginLoadsTheProfile() {
        assertEquals(1, login("demo", "demo-password")[0]);
        assertEquals("Dora", AuthProvider.getInstance(context).getUser().getFirstName());
        assertTrue(AuthProvider.getInstance(context).isLoggedIn());
    }

    @Test
    public void wrongPasswordIsRefused() {
        int[] outcome = login("demo", "wrong");
        assertEquals(0, outcome[0]);
        assertEquals(400, outcome[1]);
        assertFalse(AuthProvider.getInstance(context).isLoggedIn());
    }

    @Test
    public void registeredUserMustBeVerified() {
        User user = new User();
        user.setUsername("neu");
        user.setEmail("neu@example.org");
        user.setPassword("neu-password");
        AtomicReference<ChargingError> registered = new AtomicReference<>();
        repository.registerUser(user, (error, result) -> registered.set(error));
        BackendCalls.waitFor(() -> registered.get() != null);
        assertTrue(registered.get().isSuccess());
        // the new account has not been verified yet: 403 from the token call
        assertEquals(403, login("neu", "neu-password")[1]);
    }

    @Test
    public void expiredSessionLogsOutNativeLogin() {
        login("demo", "demo-password");
        AuthHandler.accounts().expireTokens();
        AtomicReference<ChargingError> loaded = new AtomicReference<>();
        repository.loadUser(context, true, (error, result) -> loaded.set(error));
        BackendCalls.waitFor(() -> loaded.get() != null);
        // 401 on a native login: no refresh, the login is dropped
        assertEquals(401, loaded.get().getErrorCode());
        assertNull(AuthProvider.getInstance(context).getType());
    }

    @Test
    public void passwordReset() {
        AtomicReference<ChargingError> reset = new AtomicReference<>();
        repository.resetPassword("demo@example.org", (error, result) -> reset.set(error));
        BackendCalls.waitFor(() -> reset.get() != null);
        assertTrue(reset.get().isSuccess());
        assertTrue(AuthHandler.accounts().passwordResets.contains("demo@example.org"));
    }
}
