/*
 * Request body for adding a payment method, which Gson writes as {"type": ..., "data": ...}.
 * CREDIT_CARD is the only type available.
 */
package de.lansavia.clevertanken.backend.laden.backend.requests;

import com.google.gson.annotations.SerializedName;

public class BoschAddPaymentRequestBody {
    @SerializedName("type")
    private final Type paymentType;

    @SerializedName("data")
    private final String data;

    public BoschAddPaymentRequestBody(String data, Type paymentType) {
        this.data = data;
        this.paymentType = paymentType;
    }

    public enum Type {
        @SerializedName("CREDIT_CARD")
        CREDIT_CARD
    }
}
