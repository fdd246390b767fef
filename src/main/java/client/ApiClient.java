package client;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.base.auth.AuthRepository;

/**
 * Hands repositories the backend service they call, signed in through the app's AuthRepository.
 */
public class ApiClient {

    public CleverTankenService tankenService(Context context) {
        return new CleverTankenService(context, AuthRepository.getInstance(context));
    }
}
