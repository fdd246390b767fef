/*
 * Maps "PAYDIREKT" to PAY_DIRECT both for Gson and in getByName. getByName returns null for any
 * other name and throws on null.
 */
package de.lansavia.clevertanken.backend.tanken.model.enums;

import com.google.gson.annotations.SerializedName;

public enum PaymentProvider {
    @SerializedName("PAYDIREKT")
    PAY_DIRECT;

    public static PaymentProvider getByName(String name) {
        switch (name) {
            case "PAYDIREKT":
                return PAY_DIRECT;
            default:
                return null;
        }
    }
}
