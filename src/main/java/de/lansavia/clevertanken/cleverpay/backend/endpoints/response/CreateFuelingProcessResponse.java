/*
 * Response of createFuelingProcess, holding an optional error_code and a reference string. Gson
 * leaves each one null when its key is absent, so either may be null after parsing.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.response;

import com.google.gson.annotations.SerializedName;

public class CreateFuelingProcessResponse {
    @SerializedName("error_code")
    private ErrorCode errorCode;
    @SerializedName("reference")
    private String reference;

    /**
     * Each constant's serialized name equals its Java name. Gson maps a JSON string to the
     * matching constant, and a string matching none, or a JSON null, yields a null errorCode
     * rather than an exception.
     */
    public enum ErrorCode {
        @SerializedName("USER_CAN_NOT_START_FUELING")
        USER_CAN_NOT_START_FUELING,
        @SerializedName("STATION_NOT_FOUND")
        STATION_NOT_FOUND,
        @SerializedName("FUEL_PROVIDER_UNKNOWN")
        FUEL_PROVIDER_UNKNOWN,
        @SerializedName("AUTHORIZATION_AMOUNT_TOO_LOW")
        AUTHORIZATION_AMOUNT_TOO_LOW,
        @SerializedName("USER_TOO_FAR_FROM_STATION")
        USER_TOO_FAR_FROM_STATION,
        @SerializedName("PAYMENT_TOKEN_INVALID")
        PAYMENT_TOKEN_INVALID
    }

    public CreateFuelingProcessResponse() {
    }

    public CreateFuelingProcessResponse(ErrorCode errorCode, String reference) {
        this.errorCode = errorCode;
        this.reference = reference;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getReference() {
        return reference;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public String
    toString() {
        return "CreateFuelingProcessResponse{" +
          "errorCode=" + errorCode +
          ", reference='" + reference + '\'' +
          '}';
    }
}
