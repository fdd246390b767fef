/*
 * Response of the user registration call. Gson reads it through the implicit no-argument
 * constructor, so the field initializers run first: errorCode starts as UNKNOWN and description as
 * empty, and both keep those values when the JSON omits their keys.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.response;

import com.google.gson.annotations.SerializedName;

public class RegisterLogPayResponse {
	@SerializedName("error_code")
	private ErrorCode errorCode = ErrorCode.UNKNOWN;
	@SerializedName("description")
	private String description = "";
	@SerializedName("details")
	private String details;
	@SerializedName("status_code")
	private int statusCode;

	/**
	 * A JSON error_code that matches none of these names, or an explicit null, replaces the
	 * UNKNOWN default with null, so getErrorCode can still return null.
	 */
	public enum ErrorCode {
		@SerializedName("UNKNOWN")
		UNKNOWN,
		@SerializedName("FIRMA_IST_LEER")
		FIRMA_IST_LEER,
		@SerializedName("INVALIDE_ANFRAGE")
		INVALIDE_ANFRAGE,
		@SerializedName("MAXIMALES_ALTER_UEBERSCHRITTEN")
		MAXIMALES_ALTER_UEBERSCHRITTEN,
		@SerializedName("MINIMALES_ALTER_UNTERSCHRITTEN")
		MINIMALES_ALTER_UNTERSCHRITTEN,
		@SerializedName("PERSON_IST_LEER")
		PERSON_IST_LEER,
		@SerializedName("REFERENZ_ID_NICHT_EINIZGARTIG")
		REFERENZ_ID_NICHT_EINIZGARTIG,
		@SerializedName("VALIDIERUNGS_FEHLER")
		VALIDIERUNGS_FEHLER
	}

	public String getDescription() {
		return description;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

}
