package de.lansavia.clevertanken.activities;

import app.settings.FusedLocationProvider;

import de.telvador.lib.TelvaDor;
import de.lansavia.clevertanken.base.tools.ConsentExtension;

/**
 * Result handler for the TelvaDor step, called from ConsentRetry.
 */
class TelvaDorCallback implements TelvaDor.a_2 {

    final ConsentRetry retry;
    final ConsentExtension.ConsentLoginCallback loginCallback;

    TelvaDorCallback(ConsentRetry retry, ConsentExtension.ConsentLoginCallback loginCallback) {
        this.retry = retry;
        this.loginCallback = loginCallback;
    }

    @Override
    public void a(Throwable exception) {
        // Failure reloads the consent message with the same login callback, so the user can try
        // again.
        retry.extension.loadConsentMessage(retry.activity.getApplicationContext(), () -> SplashActivity.launchMainActivity(retry.activity), FusedLocationProvider.getInstance(retry.activity.getApplicationContext()), loginCallback);
    }

    @Override
    public void b(TelvaDor.e_2 status) {
        // The status is not inspected. Stored consent is cleared, consent is marked as shown and
        // TelvaDor use is saved before the main activity opens.
        ConsentExtension.clearConsent(retry.activity.getApplicationContext());
        ConsentExtension.saveConsentShown(retry.activity.getApplicationContext(), true, false);
        ConsentExtension.setUsingTelvador(retry.activity.getBaseContext(), true, true);
        SplashActivity.launchMainActivity(retry.activity);
    }
}
