package charging;

import android.content.Context;

import api.ApiClient;

import de.lansavia.cleverladen.backend.BoschService;
import de.lansavia.cleverladen.backend.requests.BoschRegistrationRequestBody;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.laden.backend.response.BoschPaymentListResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.backend.laden.model.bosch.PaymentOption;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.GenericLogin;
import de.lansavia.clevertanken.base.auth.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The charging provider's flows for the signed-in user, through BoschService with the user's
 * "bosch" generic login: registration, payment options (list, default, delete, add a card), the
 * charging processes (running ones kept for the notification), start and stop at a spot.
 */
public class ChargingRepository {

    /** No provider login, or one the provider refuses (401): the user has to create the charging account first. */
    public static class BoschAccountRequiredException extends ApiClient.RequestError {
        public BoschAccountRequiredException() {
            super(0, null, "no charging account");
        }
    }

    /** The sign-in ended: the detail asks the user to sign in again. */
    public static class SessionExpiredException extends ApiClient.RequestError {
        public SessionExpiredException(String message) {
            super(401, BoschService.ERROR_CODE_NOT_ALLOWED, message);
        }
    }

    /** The provider refused the action for this account (no payment option, not allowed). */
    public static class AccountErrorException extends ApiClient.RequestError {
        public AccountErrorException(int code, String errorCode, String message) {
            super(code, errorCode, message);
        }
    }

    private static ChargingRepository instance;

    private final Context context;
    private final BoschService service;
    private final List<ChargingProcess> chargingProcesses = new ArrayList<>();
    private List<ChargingProcess> history;
    private List<PaymentOption> paymentOptions;
    private String defaultPaymentOptionId;
    private String cacheLoginName;

    public static synchronized ChargingRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ChargingRepository(context.getApplicationContext());
        }
        return instance;
    }

    private ChargingRepository(Context context) {
        this.context = context;
        this.service = new BoschService(context);
    }

    private GenericLogin login() {
        User user = AuthProvider.getInstance(context).getUser();
        return user != null ? user.getGenericLogin("bosch") : null;
    }

    private void dropCacheOnUserChange() {
        GenericLogin current = login();
        String name = current != null ? current.getUsername() : null;
        if (!Objects.equals(name, cacheLoginName)) {
            paymentOptions = null;
            defaultPaymentOptionId = null;
            history = null;
            synchronized (chargingProcesses) {
                chargingProcesses.clear();
            }
            cacheLoginName = name;
        }
    }

    private static ApiClient.RequestError toRequestError(BaseService.Error error) {
        String errorCode = error instanceof BoschService.ApiError ? ((BoschService.ApiError) error).errorCode : null;
        if (error.getCode() == 401) {
            return new BoschAccountRequiredException();
        }
        if (BoschService.ERROR_CODE_NOT_ALLOWED.equals(errorCode) || BoschService.ERROR_CODE_NO_PAYMENT.equals(errorCode)) {
            return new AccountErrorException(error.getCode(), errorCode, error.getMessage());
        }
        return new ApiClient.RequestError(error.getCode(), errorCode, error.getMessage());
    }

    /** Hands the provider's answer on; onData may turn the body into what the caller gets. */
    private interface Mapper<U, T> {
        T map(U body);
    }

    private <U, T> ServiceCallback<U> deliver(ApiClient.Callback<T> callback, Mapper<U, T> mapper) {
        return new ServiceCallback<U>() {
            @Override
            public void onSuccess(int responseCode, U response) {
                callback.onResult(ApiClient.Status.success(), mapper.map(response));
            }

            @Override
            public void onError(BaseService.Error error) {
                callback.onResult(ApiClient.Status.failure(toRequestError(error)), null);
            }
        };
    }

    private <T> boolean requireLogin(ApiClient.Callback<T> callback) {
        if (login() == null) {
            callback.onResult(ApiClient.Status.failure(new BoschAccountRequiredException()), null);
            return false;
        }
        return true;
    }

    public void registerBosch(BoschRegistrationRequestBody registration, ApiClient.Callback<Void> callback) {
        service.register(registration, deliver(callback, body -> null));
    }

    public void isBoschAccountLinked(String accessToken, ApiClient.Callback<Void> callback) {
        if (requireLogin(callback)) {
            service.payments(login(), deliver(callback, body -> null));
        }
    }

    public void loadPaymentOptions(Context context, boolean forceReload, ApiClient.Callback<List<PaymentOption>> callback) {
        dropCacheOnUserChange();
        if (!forceReload && paymentOptions != null) {
            callback.onResult(ApiClient.Status.success(), paymentOptions);
            return;
        }
        if (requireLogin(callback)) {
            service.payments(login(), deliver(callback, this::storePaymentOptions));
        }
    }

    private List<PaymentOption> storePaymentOptions(BoschPaymentListResponse response) {
        List<PaymentOption> options = new ArrayList<>();
        defaultPaymentOptionId = response != null ? response.getDefaultPaymentOptionId() : null;
        if (response != null && response.getPaymentOptions() != null) {
            for (PaymentOption o : response.getPaymentOptions()) {
                options.add(new PaymentOption(o.getDisplayName(), o.getExpiryMonth(), o.getExpiryYear(), o.getPaymentOptionId(), o.getType(),
                        o.getPaymentOptionId() != null && o.getPaymentOptionId().equals(defaultPaymentOptionId)));
            }
        }
        paymentOptions = options;
        return options;
    }

    /** Adds the encrypted card; the answer is the token of its 3-D Secure page. */
    public void registerCard(String encryptedCard, ApiClient.Callback<String> callback) {
        if (requireLogin(callback)) {
            service.addPayment(login(), encryptedCard, deliver(callback, body -> body != null ? body.getToken3ds() : null));
        }
    }

    /** Makes the option the default one charging is paid with. */
    public void startPayment(PaymentOption option, ApiClient.Callback<Void> callback) {
        if (requireLogin(callback)) {
            service.paymentSelect(login(), option.getPaymentOptionId(), deliver(callback, body -> {
                paymentOptions = null;
                return null;
            }));
        }
    }

    /** Deletes the option. */
    public void confirmPayment(PaymentOption option, ApiClient.Callback<Void> callback) {
        if (requireLogin(callback)) {
            service.removePayment(login(), option.getPaymentOptionId(), deliver(callback, body -> {
                paymentOptions = null;
                return null;
            }));
        }
    }

    /** The default payment option's id (loads the options when none are known or on force). */
    public void fetchPaymentId(boolean force, ApiClient.Callback<String> callback) {
        loadPaymentOptions(context, force, (status, options) -> callback.onResult(status, status.isSuccess() ? defaultPaymentOptionId : null));
    }

    /** The spot's tariffs. */
    public void fetchPaymentOptions(String evseId, ApiClient.Callback<List<String>> callback) {
        if (requireLogin(callback)) {
            service.tariffInformation(login(), evseId, deliver(callback, body -> body));
        }
    }

    /** All processes of the account; the running ones are kept for getChargingProcesses. */
    public void loadChargingProcesses(Context context, boolean force, ApiClient.Callback<List<ChargingProcess>> callback) {
        dropCacheOnUserChange();
        if (!force && history != null) {
            callback.onResult(ApiClient.Status.success(), getChargingProcesses());
            return;
        }
        if (requireLogin(callback)) {
            service.processes(login(), deliver(callback, this::storeProcesses));
        }
    }

    private List<ChargingProcess> storeProcesses(List<ChargingProcess> processes) {
        history = processes != null ? processes : new ArrayList<>();
        synchronized (chargingProcesses) {
            chargingProcesses.clear();
            for (ChargingProcess p : history) {
                if (Boolean.TRUE.equals(p.isInProgress())) {
                    chargingProcesses.add(p);
                }
            }
        }
        return getChargingProcesses();
    }

    public void loadActiveChargingProcesses(Context context, boolean force, ApiClient.Callback<List<ChargingProcess>> callback) {
        loadChargingProcesses(context, force, callback);
    }

    /** Every process of the account, newest first as the provider lists them. */
    public void loadChargingHistory(Context context, boolean force, ApiClient.Callback<List<ChargingProcess>> callback) {
        loadChargingProcesses(context, force, (status, running) -> callback.onResult(status, status.isSuccess() ? history : null));
    }

    public List<ChargingProcess> getChargingProcesses() {
        synchronized (chargingProcesses) {
            return new ArrayList<>(chargingProcesses);
        }
    }

    public List<String> getActiveEvseIds() {
        List<String> ids = new ArrayList<>();
        for (ChargingProcess p : getChargingProcesses()) {
            ids.add(p.getEvseId());
        }
        return ids;
    }

    /** Starts charging at the spot, then reloads the processes. */
    public void startSession(Context context, DisplayableStation station, String evseId, String tariffKey, ApiClient.Callback<Void> callback) {
        if (requireLogin(callback)) {
            service.start(login(), evseId, tariffKey, deliver((status, data) -> afterSessionChange(context, status, callback), body -> null));
        }
    }

    public void stopSession(Context context, DisplayableStation station, String evseId, ApiClient.Callback<Void> callback) {
        if (requireLogin(callback)) {
            service.stop(login(), evseId, deliver((status, data) -> afterSessionChange(context, status, callback), body -> null));
        }
    }

    private void afterSessionChange(Context context, ApiClient.Status status, ApiClient.Callback<Void> callback) {
        if (!status.isSuccess()) {
            callback.onResult(status, null);
            return;
        }
        loadChargingProcesses(context, true, (loaded, processes) -> callback.onResult(status, null));
    }
}
