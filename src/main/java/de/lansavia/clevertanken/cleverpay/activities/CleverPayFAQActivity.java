/*
 * Shows a static FAQ layout on the CleverPay base. Its app bar back arrow finishes the screen, and
 * its analytics id is the FAQ screen title string.
 */
package de.lansavia.clevertanken.cleverpay.activities;

import payresources.AlertStrings;
import payresources.LayoutIds;
import payresources.ViewIds;

import android.os.Bundle;

import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.views.AppBar;

import app.resid.StringIds;

import kotlin.Unit;

public class CleverPayFAQActivity extends BaseCleverPayActivity {

    @Override
    protected Integer getAnalyticsId() {
        return StringIds.faq_screen_title;
    }

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_clever_pay_faq);

        final AppBar appBar = findViewById(ViewIds.app_bar);
        appBar.setup(this, this, BackType.BACK, this::finishOnBack);
        appBar.setSubtitle(getString(AlertStrings.faq_title));
    }

    private Unit finishOnBack() {
        // Finishes without going through the back dispatcher. Null is returned as the Unit result.
        finish();
        return null;
    }
}
