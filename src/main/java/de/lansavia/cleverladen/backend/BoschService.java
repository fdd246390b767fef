/*
 * Wraps the charging provider's REST endpoints in callback-style methods. Each call builds a
 * Retrofit call from BoschEndpoint with a User-Agent header and, except registration, a Basic
 * Authorization header made from the given login. It then enqueues the call with DefaultCallback,
 * or with RawCallback when the body is wanted as text. Both callbacks turn 2xx responses into
 * onSuccess and everything else into an ApiError, keeping the provider's JSON error code when the
 * error body holds one.
 */
package de.lansavia.cleverladen.backend;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lansavia.cleverladen.backend.endpoints.BoschEndpoint;
import de.lansavia.cleverladen.backend.requests.BoschAddPaymentRequestBody;
import de.lansavia.cleverladen.backend.requests.BoschCustomerRequestBody;
import de.lansavia.cleverladen.backend.requests.BoschRegistrationRequestBody;
import de.lansavia.cleverladen.backend.response.BoschPaymentAddResponse;
import de.lansavia.clevertanken.backend.laden.backend.response.BoschPaymentListResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.base.auth.GenericLogin;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.base.backend.ApiService;
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration;
import de.lansavia.clevertanken.backend.BaseService;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.log.DebugLog;

public class BoschService extends BaseService<BoschEndpoint> {

    /**
     * Shared by all instances and returned from getGson; DateTime values go through
     * ApiService.DateTimeFormatAdapter with the pattern given below.
     */
    public static final Gson GSON;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class,
                new ApiService.DateTimeFormatAdapter("yyyy-MM-dd'T'HH:mm:ssZ")
        );
        GSON = builder.create();
    }

    /**
     * Read once per instance at construction, then embedded in every User-Agent string.
     */
    private final String USER_AGENT_VERSION = BackendConfiguration.getVersion();
    private static final String USER_AGENT_NAME = "Clever";
    private static final int HTTP_CONNECTION_TIMEOUT = 100000;

    public BoschService(Context context) {
        // The system property charging.provider.url overrides the base URL; without it the
        // built-in provider address is used.
        super(context, BoschEndpoint.class, System.getProperty("charging.provider.url", "https://api.bosch.bosch-emobility.com/"), HTTP_CONNECTION_TIMEOUT, BackendConfiguration.isDebug());
    }

    /**
     * Registers a card token as a new payment method; the request body always has type
     * CREDIT_CARD.
     */
    public void addPayment(GenericLogin login, String ccToken, final ServiceCallback<BoschPaymentAddResponse> callback) {
        getService().paymentAdd(
                getUserAgent(),
                getAuth(login),
                new BoschAddPaymentRequestBody(ccToken, BoschAddPaymentRequestBody.Type.CREDIT_CARD)
        ).enqueue(new DefaultCallback<>(callback));
    }

    public void customer(GenericLogin login, BoschCustomerRequestBody body, final ServiceCallback<Void> callback) {
        getService().customer(getUserAgent(), getAuth(login), body).enqueue(new DefaultCallback<Void>(callback));
    }

    /**
     * Uses RawCallback so the response body reaches the callback as an unparsed string rather than
     * a Gson-mapped object.
     */
    public void payment3DSRedirect(GenericLogin login, String pid, final ServiceCallback<String> callback) {
        getService().payment3DSRedirect(getUserAgent(), getAuth(login), pid).enqueue(new RawCallback(callback));
    }

    public void paymentSelect(GenericLogin login, String pid, final ServiceCallback<Void> callback) {
        getService().paymentSelect(getUserAgent(), getAuth(login), pid).enqueue(new DefaultCallback<Void>(callback));
    }

    public void payments(GenericLogin login, final ServiceCallback<BoschPaymentListResponse> callback) {
        getService().paymentList(getUserAgent(), getAuth(login)).enqueue(new DefaultCallback<BoschPaymentListResponse>(callback));
    }

    public void processes(GenericLogin login, final ServiceCallback<List<ChargingProcess>> callback) {
        getService().processes(getUserAgent(), getAuth(login))
                .enqueue(new DefaultCallback<List<ChargingProcess>>(callback));
    }

    /**
     * Blocking variant: execute() runs on the calling thread. Any exception, including the one
     * Android raises for network use on the main thread, returns null. So does a missing body,
     * which Retrofit also gives for non-2xx statuses, so callers cannot tell an error from an
     * empty answer.
     */
    public List<ChargingProcess> processes(GenericLogin login) {
        Call<List<ChargingProcess>> call = getService().processes(getUserAgent(), getAuth(login));
        try {
            Response<List<ChargingProcess>> response = call.execute();
            return response != null ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends only the User-Agent and no Authorization header, since no login is passed.
     */
    public void register(BoschRegistrationRequestBody conf, final ServiceCallback<Void> callback) {
        getService().registration(getUserAgent(), conf).enqueue(new DefaultCallback<Void>(callback));
    }

    public void removePayment(GenericLogin login, String pid, final ServiceCallback<Void> callback) {
        getService().paymentRemove(getUserAgent(), getAuth(login), pid).enqueue(new DefaultCallback<Void>(callback));
    }

    public void start(GenericLogin login, String evseId, String tariffKey, final ServiceCallback<Void> callback) {
        // A non-null tariffKey picks the endpoint overload that also carries the tariff; null
        // sends only the EVSE id.
        Call<Void> call = null;
        if (tariffKey != null) {
            call = getService().start(getUserAgent(), getAuth(login), evseId, tariffKey);
        } else {
            call = getService().start(getUserAgent(), getAuth(login), evseId);
        }
        call.enqueue(new DefaultCallback<Void>(callback));
    }

    public void stop(GenericLogin login, String chargingPointId, final ServiceCallback<Void> callback) {
        getService().stop(getUserAgent(), getAuth(login), chargingPointId).enqueue(new DefaultCallback<Void>(callback));
    }

    public void tariffInformation(GenericLogin login, String evseId, final ServiceCallback<List<String>> callback) {
        getService().tariffInformation(getUserAgent(), getAuth(login), evseId).enqueue(new DefaultCallback<List<String>>(callback));
    }

    @Override
    protected Gson getGson() {
        return GSON;
    }

    /**
     * For endpoints returning ResponseBody: a 2xx with a body is read fully into a String, and
     * other outcomes become ApiError in the same way as in DefaultCallback.
     */
    protected class RawCallback implements Callback<ResponseBody> {

        public RawCallback(ServiceCallback<String> callback) {
            this.mCallback = callback;
        }

        private ServiceCallback<String> mCallback;

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (mCallback == null) {
                DebugLog.warn("DefaultCallback", "no callback set, ignoring result");
                return;
            }

            // Transport failures carry status 0 and the throwable's message, which may be null.
            mCallback.onError(new ApiError(0, t.getMessage()));
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (mCallback == null) {
                DebugLog.warn("DefaultCallback", "no callback set, ignoring result");
                return;
            }

            // A 2xx with a null body falls into the error branch; its errorBody is then normally
            // null too, so the callback gets an ApiError with the 2xx status and reason phrase.
            if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE && response.body() != null) {
                try {
                    mCallback.onSuccess(response.code(), response.body().string());
                } catch (Exception e) {
                    // string() consumes the body; a read failure is reported with status 0 and a
                    // fixed message.
                    mCallback.onError(new ApiError(0, "IO Error"));
                }
            } else {
                ResponseBody body = response.errorBody();
                if (body != null) {
                    try {
                        // A parsed error body passes its code and message along with the status.
                        // An empty body parses to null, and non-JSON or unreadable input throws;
                        // both fall through to the status and reason phrase below. A JSON object
                        // without these keys still gives an error with null code and message.
                        BoschError error = new Gson().fromJson(body.string(), BoschError.class);
                        if (error != null) {
                            mCallback.onError(new ApiError(response.code(), error.code, error.message));
                            return;
                        }
                    } catch (Exception e) {
                        // Silent exception
                    }
                }
                mCallback.onError(new ApiError(response.code(), response.message()));
            }
        }
    }

    /**
     * Success means a status from 200 to 299, and the body is passed on as is, so a Void call or a
     * 204 delivers null. For example, 201 succeeds while 302 or 404 go to onError.
     */
    protected class DefaultCallback<U> implements Callback<U> {

        public DefaultCallback(ServiceCallback<U> callback) {
            this.mCallback = callback;
        }

        private ServiceCallback<U> mCallback;

        @Override
        public void onFailure(Call<U> call, Throwable t) {
            if (mCallback == null) {
                DebugLog.warn("DefaultCallback", "no callback set, ignoring result");
                return;
            }

            mCallback.onError(new ApiError(0, t.getMessage()));
        }

        @Override
        public void onResponse(Call<U> call, Response<U> response) {
            if (mCallback == null) {
                DebugLog.warn("DefaultCallback", "no callback set, ignoring result");
                return;
            }

            if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                mCallback.onSuccess(response.code(), response.body());
            } else {
                ResponseBody body = response.errorBody();
                if (body != null) {
                    try {
                        BoschError error = new Gson().fromJson(body.string(), BoschError.class);
                        if (error != null) {
                            mCallback.onError(new ApiError(response.code(), error.code, error.message));
                            return;
                        }
                    } catch (Exception e) {
                        // Silent exception
                    }
                }
                mCallback.onError(new ApiError(response.code(), response.message()));
            }
        }

    }

    /**
     * With app version v and http.agent a, the result is "Clever/v a"; if http.agent is unset,
     * String.format writes the text null in its place.
     */
    public String getUserAgent() {
        return String.format("%s/%s %s", USER_AGENT_NAME, USER_AGENT_VERSION, System.getProperty("http.agent"));
    }

    /**
     * Builds a Basic header from username:password. A null login yields just ":", and a null
     * username or password on a login becomes the text null. With username a and password b, "a:b"
     * encodes to "Basic YTpi". NO_WRAP keeps line breaks out of the header value, and getBytes
     * uses the platform default charset.
     */
    private static String getAuth(GenericLogin login) {
        String auth = "";
        auth += login != null ? login.getUsername() : "";
        auth += ":";
        auth += login != null ? login.getPassword() : "";
        return "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }

    /**
     * A failed call: the HTTP status (0 without one) with the provider's error code and message.
     */
    public static class ApiError extends BaseService.Error {
        /**
         * The provider error code from the JSON error body. It is null for transport failures,
         * unparsable bodies and the two-argument constructor; callers compare it with the
         * ERROR_CODE constants.
         */
        public final String errorCode;

        public ApiError(int code, String message) {
            this(code, null, message);
        }

        public ApiError(int code, String errorCode, String message) {
            super(code, message);
            this.errorCode = errorCode;
        }
    }

    /**
     * Values that callers can compare with ApiError.errorCode.
     */
    public static final String ERROR_CODE_NOT_ALLOWED = "NOT_ALLOWED";
    public static final String ERROR_CODE_NO_PAYMENT = "NO_PAYMENT_OPTION_AVAILABLE";
    public static final String ERROR_CODE_VALIDATION_FAILED = "VALIDATION_FAILED";

    /**
     * Shape of the provider's JSON error body; keys missing from the JSON leave the matching field
     * null.
     */
    private static class BoschError {

        @SerializedName("code")
        private String code;

        @SerializedName("message")
        private String message;

    }

}
