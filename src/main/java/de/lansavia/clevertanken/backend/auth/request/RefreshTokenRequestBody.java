/*
 * Request body carrying the token to refresh, serialized by Gson under the JSON key token.
 */
package de.lansavia.clevertanken.backend.auth.request;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequestBody {


    @SerializedName("token")
    private final String token;

    public RefreshTokenRequestBody(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
