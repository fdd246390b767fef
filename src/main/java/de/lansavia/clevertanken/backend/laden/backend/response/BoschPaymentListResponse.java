/*
 * Response that lists the stored payment options together with the id of the default one. Gson
 * fills both fields, and each getter returns null when its field was absent from the reply.
 */
package de.lansavia.clevertanken.backend.laden.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.laden.model.bosch.PaymentOption;

import java.util.List;

public class BoschPaymentListResponse {
    @SerializedName("defaultPaymentOptionId")
    @Keep
    private String defaultPaymentOptionId;

    @SerializedName("paymentOptions")
    @Keep
    private List<PaymentOption> paymentOptions;
    public String getDefaultPaymentOptionId() {
        return defaultPaymentOptionId;
    }

    public List<PaymentOption> getPaymentOptions() {
        return paymentOptions;
    }
}
