/*
 * Retrofit declaration of the account and token HTTP calls; each method only describes a request,
 * and AuthService runs the returned Call either with enqueue or, for one token refresh, with
 * execute. The paths are relative and are resolved against the base URL of the Retrofit instance
 * that creates this interface.
 */
package de.lansavia.clevertanken.base.auth;

import de.lansavia.clevertanken.base.auth.request.GetTokenRequestBody;
import de.lansavia.clevertanken.backend.auth.request.PasswordResetRequestBody;
import de.lansavia.clevertanken.backend.auth.request.RefreshTokenRequestBody;
import de.lansavia.clevertanken.base.auth.request.UserRequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AuthEndpoint
{
    @POST("v1/jwt/get_token/")
    Call<AuthToken> getToken(
            @Body GetTokenRequestBody body
    );

    @POST("v2/user/register")
    Call<Void> postUserRegister(
            @Body UserRequestBody body
    );

    @GET("v2/user")
    Call<User> getUser();

    /**
     * The argument is sent as the query parameter named domain rather than in a body.
     */
    @PUT("v1/user/generic_login")
    Call<User> putUserGenericLogin(
            @Query("domain") String domainWhiteList
    );

    @PUT("v2/user/update")
    Call<Void> putUserUpdate(
            @Body UserRequestBody body
    );

    @POST("v1/jwt/refresh_token/")
    Call<AuthToken> refreshToken(
            @Body RefreshTokenRequestBody body
    );

    @POST("v1/user/reset_password")
    Call<Void> resetUserPassword(
            @Body PasswordResetRequestBody body
    );

    @DELETE("v1/user")
    Call<Void> deleteUser();
}
