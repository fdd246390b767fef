/*
 * Gson response of the payment-add call, holding "token3ds". @Keep stops code shrinking from
 * removing the field.
 */
package de.lansavia.cleverladen.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class BoschPaymentAddResponse {
	@SerializedName("token3ds")
	@Keep
	private String token3ds;

	public String getToken3ds() {
		return token3ds;
	}

	public void setToken3ds(String token3ds) {
		this.token3ds = token3ds;
	}
}
