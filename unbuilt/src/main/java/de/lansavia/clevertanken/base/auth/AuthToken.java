package de.lansavia.clevertanken.base.auth;

import org.joda.time.DateTime;

import r7.c_2;

/**
 * The DateTime fields need a type adapter, such as the one AuthService registers. Gson has none
 * built in for them.
 */
public class AuthToken
{
    @c_2("token")
    private String token;
    @c_2("token_timeout")
    private DateTime tokenTimeout;
    @c_2("token_refresh_timeout")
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
