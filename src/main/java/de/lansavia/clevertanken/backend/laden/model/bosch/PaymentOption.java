/*
 * Holds one stored payment method (display label, card expiry month and year, option id, type tag
 * and default flag) for Gson to fill from the JSON keys named by @SerializedName. @Keep retains
 * the class and fields when code shrinking runs. isDefault carries no @SerializedName, so Gson
 * maps it by its field name. createDemoOptions builds two fixed samples through the all-args
 * constructor.
 */
package de.lansavia.clevertanken.backend.laden.model.bosch;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class PaymentOption {

    /**
     * Neither deprecated constant is read by any code in this class.
     */
    @Deprecated
    public static final String PAYPAL_ID = "PAYPAL_OPTION_ID";

    @Deprecated
    public static final String PAYPAL = "PAYPAL";

    @Keep
    @SerializedName("displayName")
    private String displayName;

    @Keep
    @SerializedName("expiryMonth")
    private int expiryMonth;

    @Keep
    @SerializedName("expiryYear")
    private int expiryYear;

    @Keep
    @SerializedName("paymentOptionId")
    private String paymentOptionId;

    @Keep
    @SerializedName("type")
    private String type;

    private boolean isDefault;

    //demo
    public static List<PaymentOption> createDemoOptions() {
        // Both samples share the same expiry month and year, and only the first, with id ID0, has
        // isDefault set.
        List<PaymentOption> options = new ArrayList<>();
        options.add(new PaymentOption("XXXX-XXX-XXXX-1234", 10, 2020, "ID0", "visa", true));
        options.add(new PaymentOption("XXXX-XXX-XXXX-5678", 10, 2020, "ID2", "mc", false));
        return options;
    }

    public PaymentOption(String displayName, int expiryMonth, int expiryYear, String paymentOptionId, String type, boolean isDefault) {
        this.displayName = displayName;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.paymentOptionId = paymentOptionId;
        this.type = type;
        this.isDefault = isDefault;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getPaymentOptionId() {
        return paymentOptionId;
    }

    public String getType() {
        return type;
    }

    public boolean isDefault() {
        return isDefault;
    }

}
