package de.lansavia.clevertanken.cleverpay.activities.fueling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.lansavia.clevertanken.base.auth.AuthProvider;

/**
 * Forwards to the fueling process if the user is logged in and already a logpay-customer,
 * otherwise to the cleverpay registration. The extras of the starting intent are passed on.
 */
public class CleverPayCheckRegisterActivity extends AppCompatActivity {

    /**
     * Copies every extra of the given intent, so the data survives the forwarding to fueling or
     * registration.
     */
    public static Intent createIntent(Context context, Intent intent) {
        Intent result = new Intent(context, CleverPayCheckRegisterActivity.class);
        result.putExtras(intent);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AuthProvider authProvider = AuthProvider.getInstance(this);
        Intent startIntent;
        // The && keeps getUser() from being called unless the user is logged in.
        if (authProvider.isLoggedIn() && authProvider.getUser().isLogpayCustomer()) {
            // already logged in -> start fueling
            startIntent = new Intent(CleverPayCheckRegisterActivity.this, PrepareFuelingActivity.class);
        } else {
            //The user is either not logged in or is not a cleverpay-customer => register for cleverpay
            startIntent = new Intent(CleverPayCheckRegisterActivity.this, CleverPayRegisterActivity.class);
        }
        // getExtras() returns null when the activity was started without extras.
        if (getIntent().getExtras() != null) {
            startIntent.putExtras(getIntent().getExtras());
        }
        // This screen has no layout of its own. Finishing it keeps it off the back stack, so going
        // back from the target skips it.
        finish();
        startActivity(startIntent);
    }
}
