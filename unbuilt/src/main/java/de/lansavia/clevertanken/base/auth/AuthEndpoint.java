package de.lansavia.clevertanken.base.auth;

import de.lansavia.clevertanken.base.auth.request.GetTokenRequestBody;
import de.lansavia.clevertanken.base.auth.request.PasswordResetRequestBody;
import de.lansavia.clevertanken.base.auth.request.RefreshTokenRequestBody;
import de.lansavia.clevertanken.base.auth.request.UserRequestBody;

import retrofit2.Call;
import xd.a_2;
import xd.b_2;
import xd.f_2;
import xd.o_2;
import xd.p_2;
import xd.t_2;

/**
 * The token calls return an AuthToken. The other calls, apart from getUser and genericLogin,
 * return no body.
 */
public interface AuthEndpoint
{
    /**
     * The two token paths end in a slash, unlike the user paths. Keep them as they are.
     */
    @o_2("v1/jwt/get_token/")
    Call<AuthToken> getToken(
            @a_2 GetTokenRequestBody body
    );

    @o_2("v2/user/register")
    Call<Void> postUserRegister(
            @a_2 UserRequestBody body
    );

    @f_2("v2/user")
    Call<User> getUser();

    /**
     * The whitelist string is sent under the name "domain".
     */
    @p_2("v1/user/generic_login")
    Call<User> putUserGenericLogin(
            @t_2("domain") String domainWhiteList
    );

    @p_2("v2/user/update")
    Call<Void> putUserUpdate(
            @a_2 UserRequestBody body
    );

    @o_2("v1/jwt/refresh_token/")
    Call<AuthToken> refreshToken(
            @a_2 RefreshTokenRequestBody body
    );

    @o_2("v1/user/reset_password")
    Call<Void> resetUserPassword(
            @a_2 PasswordResetRequestBody body
    );

    @b_2("v1/user")
    Call<Void> deleteUser();
}
