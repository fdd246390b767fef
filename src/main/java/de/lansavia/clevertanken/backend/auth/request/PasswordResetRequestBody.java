/*
 * Request body that Gson serializes to a JSON object holding the single email field.
 */
package de.lansavia.clevertanken.backend.auth.request;

import com.google.gson.annotations.SerializedName;

public class PasswordResetRequestBody {

    @SerializedName("email")
    private final String email;

    public PasswordResetRequestBody(String email) {
        this.email = email;
    }

}
