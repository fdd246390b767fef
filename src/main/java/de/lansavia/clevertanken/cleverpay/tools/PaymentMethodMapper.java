/*
 * Maps a payment method to the drawable and string resources that show it, falling back to
 * defaults whenever the type or its details are missing or unknown.
 */
package de.lansavia.clevertanken.cleverpay.tools;

import payment.AlertStrings;
import payment.DrawableIds;

import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

public abstract class PaymentMethodMapper {
    /**
     * Type and scheme are null-checked before each switch, since switching on a null enum throws.
     * Cards resolve further by scheme: a missing card or scheme, or an unlisted scheme, gets the
     * default icon. SEPA without direct-debit details also gets the default. The method itself
     * must be non-null.
     */
    public static int getPaymentMethodIcon(PaymentMethod paymentMethod) {
        PaymentMethod.PaymentMethodType type = paymentMethod.getType();
        if (type == null) return DrawableIds.ic_payment_method_default;

        switch (type) {
            case PAYDIREKT:
                return DrawableIds.ic_payment_method_paydirekt;
            case CREDIT_CARD:
                if (paymentMethod.getCreditCard() == null || paymentMethod.getCreditCard().getScheme() == null) {
                    return DrawableIds.ic_payment_method_default;
                } else {
                    switch (paymentMethod.getCreditCard().getScheme()) {
                        case VIS:
                            return DrawableIds.ic_payment_method_visa;
                        case AMX:
                            return DrawableIds.ic_payment_method_amex;
                        case MST:
                            return DrawableIds.ic_payment_method_mastercard;
                        default:
                            return DrawableIds.ic_payment_method_default;
                    }
                }
            case SEPA_DIRECT_DEBIT:
                return paymentMethod.getSepaDirectDebit() == null ? DrawableIds.ic_payment_method_default : DrawableIds.ic_payment_method_sepa;
        }
        return DrawableIds.ic_payment_method_default;
    }

    /**
     * Depends only on the type, unlike the icon; a null or unlisted type yields the unknown label.
     */
    public static int getPaymentMethodLabel(PaymentMethod paymentMethod) {
        PaymentMethod.PaymentMethodType type = paymentMethod.getType();
        if (type == null) return AlertStrings.cleverpay_payment_method_unknown;

        switch (type) {
            case PAYDIREKT:
                return AlertStrings.cleverpay_payment_method_paydirekt;
            case CREDIT_CARD:
                return AlertStrings.cleverpay_payment_method_credit_card;
            case SEPA_DIRECT_DEBIT:
                return AlertStrings.cleverpay_payment_method_sepa_direct_debit;
        }
        return AlertStrings.cleverpay_payment_method_unknown;
    }
}
