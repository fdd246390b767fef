package viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import charging.ChargingCallbacks;
import repository.ApiResults;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.request.CreateFuelingProcessRequest;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.request.PreAuthorizePaymentRequest;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.CreateFuelingProcessResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.PreAuthorizePaymentResponse;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

/**
 * The payment backend calls of the payment method screens. Each call answers once through the
 * LiveData it returns, with the status (HTTP code on success) and the parsed body.
 */
public class PaymentMethodViewModel extends AndroidViewModel {

    /** The list last loaded by fetchPaymentMethods, in the order the backend gives. */
    public List<PaymentMethod> paymentMethods = new ArrayList<>();

    private final CleverPayService service;

    /** The loaded payment method with the id, or null. */
    public PaymentMethod findPaymentMethod(String id) {
        for (PaymentMethod method : paymentMethods) {
            if (method.getId().equals(id)) {
                return method;
            }
        }
        return null;
    }

    public PaymentMethodViewModel(Application application) {
        super(application);
        service = new CleverPayService(application, AuthRepository.getInstance(application));
    }

    private static <T> ServiceCallback<T> postTo(MutableLiveData<ChargingCallbacks.PaymentResult> result) {
        return new ServiceCallback<T>() {
            @Override
            public void onSuccess(int responseCode, T response) {
                result.postValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.successWithCode(responseCode, true), response));
            }

            @Override
            public void onError(BaseService.Error error) {
                result.postValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.fromError(error), null));
            }
        };
    }

    /** Answers with the response and its body; a failed call brings its error body, where it parses. */
    private static <T> LiveData<ApiResults.PaymentResult<T>> answer(Call<T> call, Class<T> type) {
        MutableLiveData<ApiResults.PaymentResult<T>> result = new MutableLiveData<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (!response.isSuccessful() && response.errorBody() != null) {
                    try {
                        body = new Gson().fromJson(response.errorBody().string(), type);
                    } catch (Exception e) {
                        body = null;
                    }
                }
                result.postValue(new ApiResults.PaymentResult<>(response, body));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.postValue(null);
            }
        });
        return result;
    }

    private static String deviceId(Context context) {
        BackendUtils.init(context);
        return BackendUtils.getDeviceId();
    }

    /** The device's first IPv4 address outside loopback, else the loopback address. */
    private static String clientIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: fall through to loopback
        }
        return "127.0.0.1";
    }

    public LiveData<ChargingCallbacks.PaymentResult> fetchPaymentMethods() {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        service.getPaymentMethods(postTo(result));
        return result;
    }

    public LiveData<ChargingCallbacks.PaymentResult> favoritePaymentMethod(String id) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        service.setFavoritePaymentMethod(id, deviceId(getApplication()), postTo(result));
        return result;
    }

    public LiveData<ChargingCallbacks.PaymentResult> deletePaymentMethod(String id, Context context) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        service.deletePaymentMethod(id, deviceId(context), clientIp(), postTo(result));
        return result;
    }

    /** Pre-authorizes the amount on the payment method; the answer names the fueling object and any 3-D Secure page. */
    public LiveData<ApiResults.PaymentResult<PreAuthorizePaymentResponse>> preAuthorizePayment(Context context, float amount, String paymentMethodId) {
        return answer(service.getService().preAuthorizePayment(new PreAuthorizePaymentRequest(clientIp(), amount, paymentMethodId)),
                PreAuthorizePaymentResponse.class);
    }

    /** Starts the pre-authorized fueling at the station's pump, from where the user stands. */
    public LiveData<ApiResults.PaymentResult<CreateFuelingProcessResponse>> createFuelingProcess(int fuelObjectId, int stationId, int pumpNumber, double latitude, double longitude) {
        return answer(service.getService().createFuelingProcess(fuelObjectId, new CreateFuelingProcessRequest(stationId, pumpNumber, latitude, longitude)),
                CreateFuelingProcessResponse.class);
    }

    /** Asks the backend for a new payment method; the answer carries the checkout page's URL. */
    public LiveData<ChargingCallbacks.PaymentResult> getPaymentResult(Context context) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        service.addPaymentMethod(deviceId(context), clientIp(), postTo(result));
        return result;
    }
}
