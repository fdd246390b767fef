/*
 * Holds one stored payment method (display text, expiry month and year, id, type and a default
 * flag), set only through the constructor and read through getters; there are no setters. Every
 * field except isDefault carries @Keep and a c_2 annotation whose value is the field's own name.
 */
package de.lansavia.cleverladen.model.bosch;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import r7.c_2;

@Keep
public class PaymentOption {

    @Deprecated
    public static final String PAYPAL = "PAYPAL";
    @Deprecated
    public static final String PAYPAL_ID = "PAYPAL_OPTION_ID";

    @Keep
    @c_2("displayName")
    private String displayName;

    @Keep
    @c_2("expiryMonth")
    private int expiryMonth;

    @Keep
    @c_2("expiryYear")
    private int expiryYear;

    @Keep
    @c_2("paymentOptionId")
    private String paymentOptionId;

    @Keep
    @c_2("type")
    private String type;

    private boolean isDefault;

    public PaymentOption(String displayName, int expiryMonth, int expiryYear, String id, String type, boolean isDefault) {
        this.displayName = displayName;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.paymentOptionId = id;
        this.type = type;
        this.isDefault = isDefault;
    }

    /**
     * Builds a new mutable list on each call with two sample entries, both expiring 10/2020; only
     * the first ("ID0") is default, and the second uses "ID2".
     */
    public static List<PaymentOption> createDemoOptions() {
        List<PaymentOption> options = new ArrayList<>();
        options.add(new PaymentOption("XXXX-XXX-XXXX-1234", 10, 2020, "ID0", "visa", true));
        options.add(new PaymentOption("XXXX-XXX-XXXX-5678", 10, 2020, "ID2", "mc", false));
        return options;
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
