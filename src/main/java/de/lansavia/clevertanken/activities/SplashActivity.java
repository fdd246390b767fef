/*
 * Decides at start whether consent must be asked, then opens the main activity and finishes. If
 * TelvaDorManager is enabled, it first fetches a TelvaDor, which ConsentRetry reads through
 * getTelvaDor. Consent is cleared and reset while purposes are not marked as reset. Then, when
 * consent is due, a ConsentExtension loads the consent message with a ConsentRetry as its login
 * callback. The static helpers let those package callbacks reach this activity's private state.
 */
package de.lansavia.clevertanken.activities;

import android.content.Intent;
import android.os.Bundle;

import app.resid.StringIds;
import app.settings.FusedLocationProvider;

import de.telvador.lib.TelvaDor;
import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.base.context.ContextAwareActivity;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.tools.TelvaDorManager;

/**
 * The splash screen. It asks for consent if needed and then launches the main activity.
 */
public class SplashActivity extends ContextAwareActivity {

    /**
     * Stays null when TelvaDorManager is disabled; ConsentRetry falls back to reloading the
     * consent message in that case.
     */
    private TelvaDor telvaDor = null;

    // access for the consent callbacks
    static TelvaDor getTelvaDor(SplashActivity activity) {
        return activity.telvaDor;
    }

    /**
     * Lets ConsentRetry and TelvaDorCallback open the main activity through the private
     * openMainActivity.
     */
    static void launchMainActivity(SplashActivity activity) {
        activity.openMainActivity();
    }

    @Override
    protected Integer getAnalyticsId() {
        return StringIds.analytics_screen_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only this branch sets telvaDor; when disabled it stays null, and getTelvaDor returns
        // null to ConsentRetry.
        if (TelvaDorManager.INSTANCE.isEnabled()) {
            telvaDor = TelvaDorManager.INSTANCE.getTelvaDor(getBaseContext());
            telvaDor.v(this);
        }

        // Runs before shouldShowConsent, so that check sees the cleared and reset consent state.
        if (!ConsentExtension.isResetForPurposes(this.getApplicationContext())) {
            ConsentExtension.clearConsent(this.getApplicationContext());
            ConsentExtension.saveConsentShown(this.getApplicationContext(), false, true);
            ConsentExtension.resetPurposeConsent(this.getApplicationContext());
        }

        if (ConsentExtension.shouldShowConsent(this)) {
            final ConsentExtension consentExtension = new ConsentExtension(this);
            ConsentRetry callback = new ConsentRetry(this, consentExtension);

            // After starting all services, the listener removes itself before opening the main
            // activity. A later consent update therefore cannot start the main activity a second
            // time.
            consentExtension.addListener(new ConsentExtension.ConsentListener() {
                @Override
                public void onConsentUpdated() {
                    ((CleverTankenApplication)getApplication()).initAllServices();
                    consentExtension.removeListener(this);
                    openMainActivity();
                }
            });
            // The lambda opens the main activity on the path where no consent update arrives. The
            // callback handles a login request from the consent screen.
            consentExtension.loadConsentMessage(this, () -> openMainActivity(), FusedLocationProvider.getInstance(this), callback);
        } else {
            openMainActivity();
        }
    }

    /**
     * finish removes the splash from the back stack, so back from the main activity does not
     * return here.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, CleverTankenActivity.class));
        finish();
    }
}
