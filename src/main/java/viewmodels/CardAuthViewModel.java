package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import api.ApiClient;
import de.lansavia.cleverladen.backend.BoschService;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.GenericLogin;
import de.lansavia.clevertanken.base.auth.User;

/**
 * Loads the card issuer's 3-D Secure page for a new card's token, with the user's "bosch" login.
 */
public class CardAuthViewModel extends AndroidViewModel {

    public interface Callback {
        void onError(ApiClient.RequestError error);

        void onPageData(String data);
    }

    private final BoschService service;

    public CardAuthViewModel(@NonNull Application application) {
        super(application);
        service = new BoschService(application);
    }

    public void loadAuthPage(String token, Callback callback) {
        User user = AuthProvider.getInstance(getApplication()).getUser();
        GenericLogin login = user != null ? user.getGenericLogin("bosch") : null;
        if (login == null || token == null) {
            callback.onError(new ApiClient.RequestError(0, BoschService.ERROR_CODE_NOT_ALLOWED, "no charging account or token"));
            return;
        }
        service.payment3DSRedirect(login, token, new ServiceCallback<String>() {
            @Override
            public void onSuccess(int responseCode, String page) {
                callback.onPageData(page);
            }

            @Override
            public void onError(BaseService.Error error) {
                String errorCode = error instanceof BoschService.ApiError ? ((BoschService.ApiError) error).errorCode : null;
                callback.onError(new ApiClient.RequestError(error.getCode(), errorCode, error.getMessage()));
            }
        });
    }
}
