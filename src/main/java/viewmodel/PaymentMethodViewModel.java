package viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import charging.ChargingCallbacks;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

/**
 * The payment backend calls of the payment method screens. Each call answers once through the
 * LiveData it returns, with the status (HTTP code on success) and the parsed body.
 */
public class PaymentMethodViewModel extends AndroidViewModel {

    /** The list last loaded by fetchPaymentMethods, in the order the backend gives. */
    public List<PaymentMethod> paymentMethods = new ArrayList<>();

    private final CleverPayService service;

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

    /** Asks the backend for a new payment method; the answer carries the checkout page's URL. */
    public LiveData<ChargingCallbacks.PaymentResult> getPaymentResult(Context context) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        service.addPaymentMethod(deviceId(context), clientIp(), postTo(result));
        return result;
    }
}
