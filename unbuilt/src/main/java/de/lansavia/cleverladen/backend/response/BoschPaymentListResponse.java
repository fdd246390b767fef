/*
 * Gson response listing payment options and the id of the default one. Neither field has an
 * initializer, so each stays null when its key is absent from the JSON.
 */
package de.lansavia.cleverladen.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import de.lansavia.cleverladen.model.bosch.PaymentOption;

import java.util.List;

public class BoschPaymentListResponse {

	@SerializedName("defaultPaymentOptionId")
	@Keep
	private String defaultPaymentOptionId;

	@SerializedName("paymentOptions")
	@Keep
	private List<PaymentOption> paymentOptions;

	/**
	 * @return The defaultPaymentOptionId
	 */
	public String getDefaultPaymentOptionId() {
		return defaultPaymentOptionId;
	}

	/**
	 * @return The paymentOptions
	 */
	public List<PaymentOption> getPaymentOptions() {
		return paymentOptions;
	}
}
