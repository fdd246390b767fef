/*
 * Gson model of the token response: the token string plus two Joda DateTime limits, token_timeout
 * and token_refresh_timeout, parsed with the date patterns that AuthService.getGson registers.
 */
package de.lansavia.clevertanken.base.auth;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;

public class AuthToken
{
    @SerializedName("token")
    private String token;
    @SerializedName("token_timeout")
    private DateTime tokenTimeout;
    @SerializedName("token_refresh_timeout")
    private DateTime tokenRefreshTimeout;

    public String getToken()
    {
        return token;
    }

    public DateTime getTokenRefreshTimeout()
    {
        return tokenRefreshTimeout;
    }

    public DateTime getTokenTimeout()
    {
        return tokenTimeout;
    }
}
