package de.lansavia.clevertanken.activities.user;

import android.content.Context;
import android.content.Intent;

/**
 * The user screen in UPDATE mode: edits the logged-in account.
 */
public class ProfileActivity extends UserActivity
{
    public static Intent createIntent(Context context)
    {
        return new Intent(context, ProfileActivity.class)
                .putExtra("extra.mode", Mode.UPDATE.ordinal());
    }
}
