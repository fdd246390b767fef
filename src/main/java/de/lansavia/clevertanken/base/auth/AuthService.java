/*
 * Client for the account and token calls, built on ApiService with AuthEndpoint as the Retrofit
 * interface behind mService. Each asynchronous method builds the request body, enqueues the Call
 * and passes the response to the caller's ServiceCallback through ResponseCallbackAdapter; the
 * second refreshToken instead blocks and returns the token or null. getGson supplies the parser
 * for Joda DateTime values such as the token timeouts.
 */
package de.lansavia.clevertanken.base.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lansavia.clevertanken.base.auth.request.GetTokenRequestBody;
import de.lansavia.clevertanken.backend.auth.request.PasswordResetRequestBody;
import de.lansavia.clevertanken.backend.auth.request.RefreshTokenRequestBody;
import de.lansavia.clevertanken.base.auth.request.UserRequestBody;
import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.base.backend.ApiService;

import org.joda.time.DateTime;

import retrofit2.Response;

public class AuthService extends ApiService<AuthEndpoint>
{
    public AuthService(Context context, BaseCleverTankenService.ITokenInterface tokenInterface)
    {
        super(context, AuthEndpoint.class, tokenInterface);
    }

    @Override
    protected Gson getGson()
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Two patterns for DateTime, the second ending in ZZ, which in Joda is an offset such as
        // +01:00; plain java.util.Date fields use yyyy-MM-dd.
        String[] formats = new String[] { "YYYY-MM-dd'T'HH:mm:ss", "YYYY-MM-dd'T'HH:mm:ssZZ" };

        return gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeFormatAdapter(formats))
                          .setDateFormat("yyyy-MM-dd")
                          .create();
    }

    public void login(String mail, String password, ServiceCallback<AuthToken> callback)
    {
        // The AuthToken arrives only through the callback; this method does not store it anywhere.
        mService.getToken(new GetTokenRequestBody(mail, password))
                .enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void refreshToken(String oldToken, ServiceCallback<AuthToken> callback)
    {
        mService.refreshToken(new RefreshTokenRequestBody(oldToken))
                .enqueue(new ResponseCallbackAdapter<>(callback));
    }

    /**
     * execute blocks the calling thread, so this must not run on Android's main thread, where
     * network access throws. Returns null when the call fails with any exception or when the
     * server answers with an error, since Retrofit's body is null for unsuccessful responses.
     */
    public AuthToken refreshToken(String oldToken)
    {
        AuthToken result = null;
        try
        {
            Response<AuthToken> response = mService.refreshToken(new RefreshTokenRequestBody(oldToken)).execute();

            if (response != null)
            {
                result = response.body();
            }
        }
        catch (Exception ignore)
        {
            // Nothing to do here.
        }

        return result;
    }

    public void registerUser(User user, ServiceCallback<Void> callback)
    {
        // The vehicle is sent by its id only, boxed to Long, or as null when the user has none;
        // the password is passed on as held by the user.
        UserRequestBody body = new UserRequestBody(user.getUsername(), user.getEmail(), user.getPassword(),
                user.getFirstName(), user.getLastName(), user.getStreet(), user.getHouseNumber(), user.getZip(),
                user.getCity(), user.getVehicle() != null ? Long.valueOf(user.getVehicle().getId()) : null,
                user.getPreferredFueltypeId(), user.getDateOfBirth(), user.getCountry());

        mService.postUserRegister(body)
                .enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void getUser(ServiceCallback<User> callback)
    {
        mService.getUser().enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void genericLogin(String domainWhiteList, ServiceCallback<User> callback)
    {
        mService.putUserGenericLogin(domainWhiteList).enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void updateUser(User user, ServiceCallback<Void> callback)
    {
        // Unlike registerUser, a null or empty password is sent as null, so an update without a
        // new password carries no password value.
        UserRequestBody body = new UserRequestBody(user.getUsername(), user.getEmail(), TextUtils.isEmpty(user.getPassword()) ? null : user.getPassword(),
                user.getFirstName(), user.getLastName(), user.getStreet(), user.getHouseNumber(), user.getZip(),
                user.getCity(), user.getVehicle() != null ? Long.valueOf(user.getVehicle().getId()) : null,
                user.getPreferredFueltypeId(), user.getDateOfBirth(), user.getCountry());

        mService.putUserUpdate(body).enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void resetUserPassword(String email, ServiceCallback<Void> callback)
    {
        PasswordResetRequestBody body = new PasswordResetRequestBody(email);

        mService.resetUserPassword(body).enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void deleteUser(ServiceCallback<Void> callback)
    {
        mService.deleteUser().enqueue(new ResponseCallbackAdapter<>(callback));
    }
}
