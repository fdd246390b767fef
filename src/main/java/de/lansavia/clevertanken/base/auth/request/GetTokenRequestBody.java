package de.lansavia.clevertanken.base.auth.request;

import com.google.gson.annotations.SerializedName;

/**
 * Credentials sent to get a login token.
 */
public class GetTokenRequestBody {

    @SerializedName("username")
    private final String username;

    @SerializedName("password")
    private final String password;

    public GetTokenRequestBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
