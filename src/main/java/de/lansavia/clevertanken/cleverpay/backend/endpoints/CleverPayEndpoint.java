/*
 * Declares the Retrofit contract for the payment backend. Each method maps to one HTTP call
 * relative to the base URL set when the Retrofit instance is built, and returns an unexecuted Call
 * that the caller runs with execute or enqueue. Bodies and responses pass through the converter
 * registered on that instance, and the request and response classes carry Gson names.
 * PreAuthorizePaymentResponse carries an int fuelObjectId, the same type that the two fueling
 * calls put into their path.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CleverPayEndpoint {

	@POST("v1/logpay/user")
	Call<RegisterLogPayResponse> registerUserLogPay();

	@GET("v1/logpay/payment-methods")
	Call<List<PaymentMethod>> getPaymentMethods();

	@POST("v1/logpay/payment-method")
	Call<AddPaymentMethodResponse> addPaymentMethod(@Body AddPaymentMethodRequest body);

	@DELETE("v1/logpay/payment-method")
	Call<Void> deletePaymentMethod(@Query("paymentMethodId") String paymentMethodId, @Query("deviceId") String
			deviceId, @Query("clientIp") String clientIp);

	/**
	 * The id replaces the path placeholder, so a null id makes Retrofit throw instead of sending.
	 * The device id travels as a query parameter keyed "Device-Id".
	 */
	@PATCH("v1/logpay/payment-methods/{paymentMethodId}")
	Call<Void> setFavoritePaymentMethod(@Path("paymentMethodId") String paymentMethodId, @Query("Device-Id") String
			deviceId);

	@POST("v1/logpay/payment")
	Call<PreAuthorizePaymentResponse> preAuthorizePayment(@Body PreAuthorizePaymentRequest body);

	/**
	 * fuelObjectId is written into the path in decimal, so 42 gives fueling/42. This call posts to
	 * the same path that getFuelingStatus reads.
	 */
	@POST("v1/logpay/fueling/{fuelObjectId}")
	Call<CreateFuelingProcessResponse> createFuelingProcess(@Path("fuelObjectId") int fuelObjectId, @Body
	CreateFuelingProcessRequest body);

	@GET("v1/logpay/fueling/{fuelObjectId}")
	Call<GetFuelingResponse> getFuelingStatus(@Path("fuelObjectId") int fuelObjectId);
}
