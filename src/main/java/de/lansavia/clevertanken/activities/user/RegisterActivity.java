package de.lansavia.clevertanken.activities.user;

import android.content.Context;
import android.content.Intent;

/**
 * The user screen in REGISTER mode (the mode a missing extra selects): creates an account.
 */
public class RegisterActivity extends UserActivity
{
    public static Intent createIntent(Context context)
    {
        return new Intent(context, RegisterActivity.class)
                .putExtra("extra.mode", Mode.REGISTER.ordinal());
    }
}
