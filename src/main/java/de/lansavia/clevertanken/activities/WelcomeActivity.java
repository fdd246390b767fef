/*
 * Shows a login fragment while the user is not logged in. When logged in, it hides the form and
 * title and shows an action button instead. A tap on the title or the action button closes the
 * screen, as do the home button and a finished login. Sign-in screens started from here return
 * their results through onActivityResult into AuthRepository. A ConsentExtension is created in
 * onCreate and handed out through ConsentExtensionProvider, with a listener that does nothing.
 */
package de.lansavia.clevertanken.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.resid.StringIds;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.fragments.LoginFragment;

/**
 * Welcome screen; shows the login form while the user is not logged in
 */
public class WelcomeActivity extends StyleableActivity implements ConsentExtension.ConsentExtensionProvider {

    @Override
    protected Integer getAnalyticsId() {
        return StringIds.analytics_screen_welcome;
    }

    /** The login form's providers start their sign-in screens from this activity; their results go to the auth repository. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The repository handles the result before the base class, so sign-in results reach it
        // whatever the base class does with them.
        AuthRepository.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** views binding */
    public static class WelcomeViews {

        TextView titleText;
        Button actionButton;
        FrameLayout fragmentContainer;

        public WelcomeViews(Activity a) {
            titleText = a.findViewById(IdResources.textview_title);
            actionButton = a.findViewById(IdResources.button_action);
            fragmentContainer = a.findViewById(IdResources.fragment_container);
        }
    }

    private WelcomeViews views;

    /**
     * Shared by the title text and the action button; each simply closes the screen.
     */
    View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Null until onCreate runs, so getConsentExtension returns null before then.
     */
    private ConsentExtension consentExtension;

    /**
     * Empty listener registered in onCreate; consent updates on this screen trigger no action of
     * their own.
     */
    private static void noOpConsentCallback() {}

    @Override
    public ConsentExtension getConsentExtension() {
        return consentExtension;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ValueResources.activity_welcome);
        // Runs after setContentView, because WelcomeViews looks its views up in that layout.
        setupViews();
        consentExtension = new ConsentExtension(this);
        consentExtension.addListener(WelcomeActivity::noOpConsentCallback);

        AppBar appbar = findViewById(IdResources.appbar);
        appbar.setup(this, this, BackType.BACK, null);
        appbar.setSubtitle(getString(StringIds.heading_profile));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen, the same as back; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public and must run after setContentView; it chooses between login form and logged-in layout
     * once, at creation.
     */
    public void setupViews() {
        views = new WelcomeViews(this);
        views.titleText.setOnClickListener(finishClickListener);
        views.actionButton.setOnClickListener(finishClickListener);
        if (!AuthProvider.getInstance(this).isLoggedIn()) {
            // The fragment manager restores an added fragment when the activity is recreated, so
            // the tag check keeps a second login fragment from being stacked on top.
            if (getSupportFragmentManager().findFragmentByTag("loginFragment") == null) {
                FragmentTransaction fTr = getSupportFragmentManager().beginTransaction();
                Fragment loginFragment = LoginFragment.newInstance(0);
                fTr.add(views.fragmentContainer.getId(), loginFragment, "loginFragment");
                fTr.commit();
            }
        } else {
            // Logged in: only the action button stays visible, and it closes the screen on tap.
            views.actionButton.setVisibility(View.VISIBLE);
            views.fragmentContainer.setVisibility(View.GONE);
            views.titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginFinished(boolean successful) {
        // The screen closes whether or not the login succeeded, after the base class has handled
        // the result.
        super.onLoginFinished(successful);
        finish();
    }
}
