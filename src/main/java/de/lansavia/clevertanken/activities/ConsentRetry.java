package de.lansavia.clevertanken.activities;

import android.widget.Toast;

import app.settings.FusedLocationProvider;

import de.lansavia.clevertanken.StringResourceIds;
import de.lansavia.clevertanken.base.tools.ConsentExtension;

/**
 * Login callback for the consent screen. Without a TelvaDor it reloads the consent message with
 * itself as callback; otherwise it hands the result to TelvaDorCallback.
 */
class ConsentRetry implements ConsentExtension.ConsentLoginCallback {

    final SplashActivity activity;
    final ConsentExtension extension;

    ConsentRetry(SplashActivity activity, ConsentExtension extension) {
        this.activity = activity;
        this.extension = extension;
    }

    @Override
    public void onLoginRequested() {
        if (SplashActivity.getTelvaDor(activity) == null) {
            // runOnUiThread posts the toast to the UI thread whichever thread calls this.
            activity.runOnUiThread(this::showRetryToast);
            extension.loadConsentMessage(activity.getApplicationContext(), () -> SplashActivity.launchMainActivity(activity), FusedLocationProvider.getInstance(activity.getApplicationContext()), this);
            return;
        }

        SplashActivity.getTelvaDor(activity).j(activity.getBaseContext(), new TelvaDorCallback(this, this));
    }

    private void showRetryToast() {
        Toast.makeText(activity.getBaseContext(), StringResourceIds.pcm_login_failed, Toast.LENGTH_LONG).show();
    }
}
