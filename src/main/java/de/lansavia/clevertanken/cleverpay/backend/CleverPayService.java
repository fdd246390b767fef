/*
 * Wraps the CleverPay endpoint calls. Each public request method builds the request from its
 * arguments, hands it to the endpoint returned by getService and enqueues it, so results arrive
 * asynchronously through the given callback. Calls whose callers take an ErrorBodyServiceCallback
 * go through ErrorBodyCallback together with the expected response class, and the others use
 * DefaultCallback. getGson supplies the JSON parser with its date handling, and the static
 * handleResponseError records the last failure in app preferences and can show an error alert.
 */
package de.lansavia.clevertanken.cleverpay.backend;

import ids.AlertStrings;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.ErrorBodyServiceCallback;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.base.tools.AppPreferences;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.CleverPayEndpoint;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.request.AddPaymentMethodRequest;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.request.CreateFuelingProcessRequest;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.request.PreAuthorizePaymentRequest;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.AddPaymentMethodResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.CreateFuelingProcessResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.GetFuelingResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.PreAuthorizePaymentResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.RegisterLogPayResponse;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

import java.util.List;

import org.joda.time.DateTime;

import display.AlertDisplay;

public class CleverPayService extends BaseCleverTankenService<CleverPayEndpoint> {

    private static final String ERROR_TAG = "CLEVER_PAY_ERROR";
    private static final String TAG = CleverPayService.class.getSimpleName();

    public CleverPayService(Context context, ITokenInterface tokenInterface) {
        super(context, CleverPayEndpoint.class, tokenInterface);
    }


    public void addPaymentMethod(String paymentMethod, String paymentToken, final
    ServiceCallback<AddPaymentMethodResponse> cb) {
        getService().addPaymentMethod(new AddPaymentMethodRequest(paymentMethod,
                paymentToken))
                .enqueue(new DefaultCallback<>(cb, null));

    }

    public void createFuelingProcess(int fuelingObjectId, int objectId, int pumpId, double
            fuelingAmount, double predictedAmount, final ErrorBodyServiceCallback<CreateFuelingProcessResponse> cb) {
        // fuelingObjectId is passed to the endpoint on its own, while the object id, the pump and
        // both amounts go into the request body.
        getService().createFuelingProcess(fuelingObjectId, new CreateFuelingProcessRequest(objectId, pumpId, fuelingAmount, predictedAmount))
                .enqueue(new ErrorBodyCallback<>(cb, CreateFuelingProcessResponse.class));
    }


    public void deletePaymentMethod(String payPal, String creditCard, String
            creditCardId, final ServiceCallback<Void> cb) {
        getService().deletePaymentMethod(payPal, creditCard, creditCardId)
                .enqueue(new DefaultCallback<>(cb, null));
    }

    public void getFuelingStatus(int fuelingId, final ServiceCallback<GetFuelingResponse> cb) {
        getService().getFuelingStatus(fuelingId).enqueue(new DefaultCallback<>(cb,
                null));
    }

    @Override
    protected Gson getGson() {
        // Complex map key serialization writes maps with non-string keys as arrays of key-value
        // pairs instead of using each key's toString.
        GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization();
        // Date strings are tried against two patterns, one with whole seconds and one with
        // milliseconds, both ending in a numeric zone offset.
        builder.registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter(new String[]{"yyyy" +
                "-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ"}) {
            @Override
            protected String prepareInput(String typeOfT) {
                // The greedy pattern removes everything from the first '[' to the last ']', so a
                // zone-name suffix such as "+0100[Europe/Berlin]" becomes "+0100" before parsing.
                return typeOfT.replaceAll("\\[.*\\]", "");
            }
        });

        return builder.create();
    }

    public static boolean handleResponseError(AlertDisplay activity, SupportHelper.ApiError
            apiError, int httpError, String serverErrorCode) {
        // Always shows the alert; the overload below does the work.
        return handleResponseError(activity, apiError, httpError, serverErrorCode, true);
    }

    public static boolean handleResponseError(AlertDisplay activity, SupportHelper.ApiError
            apiError, int httpError, String serverErrorCode, boolean showAlert) {
        // The display is cast to Context and Activity, so callers must pass an Activity that
        // implements AlertDisplay, or these casts throw.
        AppPreferences.saveLastApiError((Context) activity, apiError);
        AppPreferences.saveLastHttpErrorCode((Context) activity, httpError);
        // A null code leaves any server code saved earlier in place, while the API error and the
        // HTTP code are always overwritten.
        if (serverErrorCode != null)
            AppPreferences.saveLastErrorCode((Context) activity, serverErrorCode);
        // The message is formatted with the HTTP code, so a -1 passed for a failure without an
        // HTTP status appears as -1.
        if (showAlert)
            activity.showAlert(ERROR_TAG, ((Activity) activity).getString(AlertStrings
                            .ERROR_TITLE),
                    ((Activity) activity).getString(AlertStrings.ERROR_MESSAGE
                            , httpError));
        // Returns true in every case, whether or not the alert was shown.
        return true;
    }

    public void getPaymentMethods(final ServiceCallback<List<PaymentMethod>> cb) {
        getService().getPaymentMethods()
                .enqueue(new DefaultCallback<>(cb, null));
    }

    public void preAuthorizePayment(String fuelingId, float amount, String currency,
                                    final ErrorBodyServiceCallback<PreAuthorizePaymentResponse> cb) {
        // The amount travels as a float, together with the currency code the caller supplies.
        getService().preAuthorizePayment(new PreAuthorizePaymentRequest(fuelingId,
                amount, currency))
                .enqueue(new ErrorBodyCallback<>(cb, PreAuthorizePaymentResponse.class));
    }

    public void registerUserLogPay(final ErrorBodyServiceCallback<RegisterLogPayResponse> cb) {
        getService().registerUserLogPay().enqueue(new ErrorBodyCallback<>(cb,
                RegisterLogPayResponse.class));
    }

    public void setFavoritePaymentMethod(String cleverPayId
            , String paymentId, final ServiceCallback<Void> cb) {
        getService().setFavoritePaymentMethod(cleverPayId, paymentId)
                .enqueue(new DefaultCallback<>(cb, null));
    }
}
