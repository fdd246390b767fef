/*
 * Response of preAuthorizePayment, carrying the fuelObjectId that the fueling calls take in their
 * path, a redirectUrl, and an error_code with details. Gson fills the fields directly without this
 * constructor, so absent keys leave nulls and fuelObjectId 0.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.response;

import com.google.gson.annotations.SerializedName;

public class PreAuthorizePaymentResponse {
	@SerializedName("fuelObjectId")
	private int fuelObjectId;

	@SerializedName("redirectUrl")
	private String redirectUrl;

	@SerializedName("error_code")
	private ErrorCode errorCode;

	@SerializedName("details")
	private String details;

	public PreAuthorizePaymentResponse(int fuelObjectId, String redirectUrl, ErrorCode errorCode, String details) {
		this.fuelObjectId = fuelObjectId;
		this.redirectUrl = redirectUrl;
		this.errorCode = errorCode;
		this.details = details;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public int getFuelObjectId() {
		return fuelObjectId;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	@Override
	public String
	toString() {
		return "PreAuthorizePaymentResponse{" +
				"fuelObjectId=" + fuelObjectId +
				", redirectUrl='" + redirectUrl + '\'' +
				", errorCode=" + errorCode +
				", details='" + details + '\'' +
				'}';
	}

	/**
	 * Any other error_code string, like a JSON null, is read as a null errorCode.
	 */
	public enum ErrorCode {
		@SerializedName("CUSTOMER_IS_NOT_ACTIVE")
		CUSTOMER_IS_NOT_ACTIVE, @SerializedName("PAYMENT_3DS_CHECK_IS_NOT_POSSIBLE")
		PAYMENT_3DS_CHECK_IS_NOT_POSSIBLE, @SerializedName("PAYMENT_METHOD_IS_NOT_ACTIVE")
		PAYMENT_METHOD_IS_NOT_ACTIVE
	}
}
