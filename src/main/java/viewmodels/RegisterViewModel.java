package viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import charging.ChargingCallbacks;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ErrorBodyServiceCallback;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.auth.User;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.RegisterLogPayResponse;

/**
 * The registration form's data: the logged-in user, the acceptance box, the profile update and
 * the payment backend's user call (its status is the HTTP code, its data the answer's body).
 */
public class RegisterViewModel extends AndroidViewModel {

    public final MutableLiveData<Boolean> acceptance = new MutableLiveData<>(false);

    private final AuthRepository authRepository;
    private final AuthProvider authProvider;
    private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    private final AuthRepository.OnLoginStateChangedListener loginListener = this::onLoginStateChanged;

    public RegisterViewModel(Application application) {
        super(application);
        authRepository = AuthRepository.getInstance(application);
        authProvider = AuthProvider.getInstance(application);
        authRepository.registerListener(loginListener);
        loggedIn.setValue(authProvider.isLoggedIn());
    }

    private void onLoginStateChanged() {
        loggedIn.postValue(authProvider.isLoggedIn());
    }

    @Override
    protected void onCleared() {
        authRepository.unregisterListener(loginListener);
    }

    /** The logged-in user, or an empty one when nobody is logged in. */
    public User getUser() {
        User user = authProvider.isLoggedIn() ? authProvider.getUser() : null;
        return user != null ? user : new User();
    }

    public boolean isLoggedIn() {
        return authProvider.isLoggedIn();
    }

    public LiveData<Boolean> loggedInState() {
        return loggedIn;
    }

    public void updateUser(Context context, User user, ChargingCallbacks.ChargingCallback<Void> callback) {
        authRepository.updateUser(context, user, callback);
    }

    public LiveData<ChargingCallbacks.PaymentResult> registrationResult() {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        new CleverPayService(getApplication(), authRepository).registerUserLogPay(new ErrorBodyServiceCallback<RegisterLogPayResponse>() {
            @Override
            public void onSuccess(int responseCode, RegisterLogPayResponse response) {
                // The user is a pay customer now: the user is loaded again (is_logpay_customer) before
                // the answer is passed on, so that the next start of fueling skips the registration.
                authRepository.loadUser(getApplication(), true, (error, user) ->
                        result.postValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.successWithCode(responseCode, true), response)));
            }

            @Override
            public void onError(BaseService.Error error, RegisterLogPayResponse errorBody) {
                result.postValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.fromError(error), errorBody));
            }
        });
        return result;
    }
}
