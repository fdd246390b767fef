/*
 * JSON body for preAuthorizePayment, set once in the constructor. With no getters or setters its
 * fields are read only by Gson through reflection; for example, amount 50f is written as
 * "amount":50.0.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.request;

import com.google.gson.annotations.SerializedName;

public class PreAuthorizePaymentRequest {
	@SerializedName("ip_address")
	private String ipAddress;

	@SerializedName("amount")
	private float amount;

	@SerializedName("paymentMethodId")
	private String paymentMethodId;

	public PreAuthorizePaymentRequest(String ipAddress, float amount, String paymentMethodId) {
		this.ipAddress = ipAddress;
		this.amount = amount;
		this.paymentMethodId = paymentMethodId;
	}
}
