/*
 * Wraps an email address as the single "email" field of a password reset request body.
 */
package de.lansavia.clevertanken.base.auth.request;

import serialization.JsonFieldName;

public class PasswordResetRequestBody {

    @JsonFieldName("email")
    private final String email;

    public PasswordResetRequestBody(String email) {
        this.email = email;
    }
}
