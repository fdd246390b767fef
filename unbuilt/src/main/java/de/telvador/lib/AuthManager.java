/*
 * Declares the steps of an OpenID sign-in flow: code exchange, token refresh, user info, ending a
 * session and handling the redirect. The first four return Object and take a continuation
 * argument.
 */
package de.telvador.lib;

import android.content.Context;
import android.content.Intent;

import net.openid.appauth.c_2;

public interface AuthManager {

    Object exchangeCode(c_2 request, Context context, B6.c_2 continuation);

    Object refreshToken(c_2 authState, B6.c_2 continuation);

    Object fetchUserInfo(String accessToken, B6.c_2 continuation);

    Object endSession(Context context, f.b_2 request, B6.c_2 continuation);

    void handleRedirect(Intent intent);
}
