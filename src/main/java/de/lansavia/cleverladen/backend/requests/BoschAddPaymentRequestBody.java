/*
 * Immutable Gson body for adding a payment option: an opaque data string and a type, so far only
 * CREDIT_CARD, written as "data" and "type".
 */
package de.lansavia.cleverladen.backend.requests;

import com.google.gson.annotations.SerializedName;

public class BoschAddPaymentRequestBody {
    public enum Type {
        @SerializedName("CREDIT_CARD")
        CREDIT_CARD
    }

    @SerializedName("data")
    private final String data;
    @SerializedName("type")
    private final Type type;

    public BoschAddPaymentRequestBody(String data, Type type) {
        this.data = data;
        this.type = type;
    }
}
