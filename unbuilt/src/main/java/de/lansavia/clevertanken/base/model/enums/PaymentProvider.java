/*
 * Lists payment providers. JsonFieldName ties PAY_DIRECT to the name PAYDIREKT, and getByName maps
 * that name back, returning null for any other string.
 */
package de.lansavia.clevertanken.base.model.enums;

import annotations.JsonFieldName;

public enum PaymentProvider {
    @JsonFieldName("PAYDIREKT")
    PAY_DIRECT;

    public static PaymentProvider getByName(String name) {
        switch (name) {
            case "PAYDIREKT":
                return PAY_DIRECT;
        }

        return null;
    }
}
