/*
 * Declares the contract each sign-in backend implements, along with the callback types that report
 * results and the UserSummary they carry. init receives a RefreshCallback that implementations may
 * use for later token changes. Activity results must be forwarded to handleActivityResult.
 * refreshToken comes in a callback form and in a boolean form that returns the outcome directly.
 */
package de.lansavia.clevertanken.base.auth.login;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.lansavia.clevertanken.base.backend.BackendResponse;

import json.JsonFieldName;

public interface LoginProvider {
    interface LoginCallback {
        /**
         * FacebookLogin and GoogleLogin always pass null for the token and error arguments.
         */
        void onFinished(boolean success, @Nullable UserSummary userSummary, @Nullable String token, @Nullable BackendResponse.Error error);
    }

    interface AvatarCallback {
        void onFinished(@Nullable String url);
    }

    interface RefreshCallback {
        void onFinished(boolean success, @Nullable BackendResponse.Error error);
    }

    /**
     * An immutable pair of name and email; JsonFieldName maps the fields to the keys "username"
     * and "email".
     */
    class UserSummary {
        @JsonFieldName("username") private final String username;
        @JsonFieldName("email") private final String email;

        public UserSummary(String username, String email) {
            this.username = username;
            this.email = email;
        }

        public String getEmail() {
            return email;
        }

        public String getUsername() {
            return username;
        }
    }

    void getAvatar(AvatarCallback callback);
    String getToken();
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void login(Context context, Fragment fragment, LoginCallback callback, String ...scopes);
    void init(Context context, RefreshCallback refreshCallback);

    void logout(Context context);
    void refreshToken(Context context, RefreshCallback callback);
    /**
     * Returns the outcome directly instead of through a callback, so the calling thread waits for
     * it.
     */
    boolean refreshToken(Context context);

    boolean isLoggedIn();
    boolean isTokenValid();
}
