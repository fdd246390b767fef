package pump;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.GetFuelingResponse;

import repository.ApiResults;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a fueling's status at the pump from the payment backend (GET v1/logpay/fueling/{id}).
 */
public class PumpApi {

    private static PumpApi instance;

    private final Context context;
    private final CleverPayService service;

    private PumpApi(Context context) {
        this.context = context;
        service = new CleverPayService(context, AuthRepository.getInstance(context));
    }

    public static synchronized PumpApi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PumpApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * One status request. The LiveData gets the response with its body (for a failed call the
     * error body, when it parses), or a result without response when no answer came.
     */
    public LiveData<ApiResults.PaymentResult<GetFuelingResponse>> getPaymentStatus(int fuelObjectId) {
        MutableLiveData<ApiResults.PaymentResult<GetFuelingResponse>> result = new MutableLiveData<>();
        service.getService().getFuelingStatus(fuelObjectId).enqueue(new Callback<GetFuelingResponse>() {
            @Override
            public void onResponse(Call<GetFuelingResponse> call, Response<GetFuelingResponse> response) {
                GetFuelingResponse body = response.body();
                if (!response.isSuccessful() && response.errorBody() != null) {
                    try {
                        body = new Gson().fromJson(response.errorBody().string(), GetFuelingResponse.class);
                    } catch (Exception e) {
                        body = null;
                    }
                }
                result.postValue(new ApiResults.PaymentResult<>(response, body));
            }

            @Override
            public void onFailure(Call<GetFuelingResponse> call, Throwable t) {
                result.postValue(new ApiResults.PaymentResult<>(null, null));
            }
        });
        return result;
    }
}
