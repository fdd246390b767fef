/*
 * Declares the Retrofit HTTP calls of a charging and payment backend: managing payment options and
 * their card-issuer 3-D Secure redirect, listing charging processes, registering, updating
 * customer data, and starting, stopping and pricing charging at a point given by an evseId. Each
 * method only builds a Call, and nothing is sent until the caller executes or enqueues it. Every
 * call takes a User-Agent header. All except registration, the only path under "public", also take
 * an Authorization header.
 */
package de.lansavia.cleverladen.backend.endpoints;

import de.lansavia.cleverladen.backend.requests.BoschAddPaymentRequestBody;
import de.lansavia.cleverladen.backend.requests.BoschCustomerRequestBody;
import de.lansavia.cleverladen.backend.requests.BoschRegistrationRequestBody;
import de.lansavia.cleverladen.backend.response.BoschPaymentAddResponse;
import de.lansavia.clevertanken.backend.laden.backend.response.BoschPaymentListResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface BoschEndpoint {
    String ACCEPT = "application/json";

    /**
     * The response body is parsed into BoschPaymentAddResponse, which exposes the returned
     * token3ds value.
     */
    @Headers("Accept: " + ACCEPT)
    @POST("/connector/rest/app/authenticated/v5/customer/paymentOption")
    Call<BoschPaymentAddResponse> paymentAdd(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Body BoschAddPaymentRequestBody requestBody);

    /**
     * Call<Void> means only the HTTP status matters, and any response body is discarded.
     */
    @DELETE("/connector/rest/app/authenticated/v2/customer/paymentOption/{id}")
    @Headers("Accept: " + ACCEPT)
    Call<Void> paymentRemove(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Path("id") String id);

    @PUT("/connector/rest/app/authenticated/v2/customer/paymentOption/{id}/default")
    @Headers("Accept: " + ACCEPT)
    Call<Void> paymentSelect(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Path("id") String id);

    @GET("/connector/rest/app/authenticated/v2/customer/paymentOptions")
    @Headers("Accept: " + ACCEPT)
    Call<BoschPaymentListResponse> paymentList(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of the host root. The md value travels as a header, and the raw body
     * is returned unparsed.
     */
    @GET("connector/rest/app/authenticated/v5/customer/cardIssuer3dSRedirect")
    @Headers("Accept: " + ACCEPT)
    Call<ResponseBody> payment3DSRedirect(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Header("md") String md);

    @GET("/connector/rest/app/authenticated/v4/customer/processes")
    @Headers("Accept: " + ACCEPT)
    Call<List<ChargingProcess>> processes(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization);

    @POST("/connector/rest/app/public/v4/registration")
    @Headers("Accept: " + ACCEPT)
    Call<Void> registration(@Header("User-Agent") String userAgent, @Body BoschRegistrationRequestBody body);

    @PUT("/connector/rest/app/authenticated/v2/customer")
    @Headers("Accept: " + ACCEPT)
    Call<Void> customer(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Body BoschCustomerRequestBody body);

    /**
     * Of the two start overloads, this one targets only the evseId, while the next appends a
     * correlationId path segment.
     */
    @PUT("/connector/rest/app/authenticated/v4/spot/start/{evseId}")
    @Headers("Accept: " + ACCEPT)
    Call<Void> start(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Path("evseId") String id);

    @PUT("/connector/rest/app/authenticated/v4/spot/start/{evseId}/{correlationId}")
    @Headers("Accept: " + ACCEPT)
    Call<Void> start(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Path("evseId") String id, @Path("correlationId") String correlationId);

    @GET("/connector/rest/app/authenticated/v4/spot/tariffs/{evseId}")
    @Headers("Accept: " + ACCEPT)
    Call<List<String>> tariffInformation(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Path("evseId") String evseId);

    @PUT("/connector/rest/app/authenticated/v3/spot/stop/{evseId}")
    @Headers("Accept: " + ACCEPT)
    Call<Void> stop(@Header("User-Agent") String userAgent, @Header("Authorization") String authorization, @Path("evseId") String evseId);
}
