/*
 * Holds a token under the JSON key "token", and getToken reads it back.
 */
package de.lansavia.clevertanken.base.auth.request;

import serialization.JsonFieldName;

public class RefreshTokenRequestBody {

    @JsonFieldName("token")
    private final String token;

    public RefreshTokenRequestBody(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
