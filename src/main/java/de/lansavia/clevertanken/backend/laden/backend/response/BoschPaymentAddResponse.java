/*
 * Response to adding a payment, holding only the "token3ds" value that Gson reads from the reply.
 */
package de.lansavia.clevertanken.backend.laden.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class BoschPaymentAddResponse {
    @Keep
    @SerializedName("token3ds")
    private String token3ds;

    public String getToken3ds() {
        return token3ds;
    }
}
