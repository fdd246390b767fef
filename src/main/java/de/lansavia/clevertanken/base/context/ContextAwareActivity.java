/*
 * Serves as the base activity that watches Trackable views in the content layout and reports their
 * impressions while the activity is in the foreground. onStart logs the screen to analytics when
 * getAnalyticsId supplies an id. It also starts a task that walks the view tree once per second.
 * Views that come on screen get trackImpression and are remembered as weak references; views that
 * leave the screen are reset and forgotten, and those no longer in the tree are forgotten. onStop
 * halts the task, resets the remembered views and passes the Drive from AppSettings to
 * CampaignTracker, while onCreate and onDestroy register and unregister the activity with a
 * ContextAwareManager.
 */
package de.lansavia.clevertanken.base.context;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;

import app.base.ActivityCallbacks;
import campaign.CampaignTracker;
import app.resid.ViewIds;
import tracking.Trackable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Basisklasse zur Kontext-sensitiven Beobachtung von UI-Elementen auf Aktivitäten-Ebene.
 */
public abstract class ContextAwareActivity extends AppCompatActivity implements ActivityCallbacks {
    /**
     * Ist die Aktivität im Vordergrund.
     */
    private boolean started = false;

    /**
     * Verwaltung der beobachteten UI-Elemente.
     */
    private final ContextAwareManager contextManager = new ContextAwareManager();

    /**
     * Set der beobachteten Views als schwache Referenzen.
     */
    private Set listeners = new HashSet();

    /**
     * Handler zum regelmäßigen Überprüfen der umgebenen Views
     */
    private final Handler handler = new Handler();

    // Prüft die beobachteten Views und plant sich jede Sekunde neu ein
    private final Runnable refreshTask = new Runnable() {
        // Reposting itself at the end keeps the scan running at a one-second interval until onStop
        // removes it.
        @Override
        public void run() {
            pruneDetachedListeners();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextManager.register(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contextManager.unregister(this);
    }

    /**
     * Returns true without reaching the superclass only when the layout holds an AppBar under
     * ViewIds.appBar and that AppBar handles the item; otherwise the normal menu handling decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppBar darf den Menüeintrag zuerst behandeln
        if (findViewById(ViewIds.appBar) instanceof AppBar && ((AppBar) findViewById(ViewIds.appBar)).handleHomeItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        Integer analyticsId = getAnalyticsId();

        // A null id from getAnalyticsId means this screen is not logged.
        if (analyticsId != null) {
            AnalyticsManager.trackActivity(this, analyticsId);
        }

        started = true;
        // post runs the first scan on the next loop pass instead of waiting a second.
        handler.post(refreshTask);
    }

    @Override
    public void onStop() {
        super.onStop();

        started = false;

        // Removing the task first stops scans while hidden; the following reset lets the
        // remembered views count a new impression after the next start.
        handler.removeCallbacks(refreshTask);
        stopListeners();

        final CampaignTracker campaignTracker = CampaignTracker.getInstance();
        // The drive currently held by AppSettings is handed to CampaignTracker on every stop.
        final de.lansavia.clevertanken.base.Drive referrerDrive = AppSettings.Companion.getInstance(this).getDrive();

        campaignTracker.updateDrive(referrerDrive);
    }

    @Override
    public void onLoginChanged(boolean isLoggedIn) {
    }

    /**
     * Callback bei geändertem {@link Drive}; standardmäßig ohne Aktion.
     */
    @Override
    public void onDriveChanged(Drive drive) {
    }

    /**
     * @return optionale Analytics-ID
     */
    protected abstract Integer getAnalyticsId();

    /**
     * Views already reclaimed by the garbage collector are skipped, and the set itself is kept.
     */
    private void stopListeners() {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            WeakReference reference = (WeakReference) i.next();
            Trackable t = (Trackable) reference.get();
            if (t != null) {
                t.resetTracking();
            }
        }
    }

    /**
     * Matches by identity, not equals, and returns null when no stored reference points at t.
     */
    private WeakReference findReference(Trackable t) {
        WeakReference result = null;
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            WeakReference reference = (WeakReference) i.next();
            if (reference.get() == t) {
                result = reference;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the set of Trackable views reachable from the content root, updating their tracking
     * on the way, then drops stored references whose view still exists but was not reached, such
     * as a view removed from the layout.
     */
    private void pruneDetachedListeners() {
        Set found = new HashSet();
        collectListeners(findViewById(android.R.id.content), found);

        // Referenzen auf Views entfernen, die nicht mehr im Layout hängen.
        List detachedReferences = new ArrayList();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference reference = (WeakReference) it.next();
            if (reference.get() != null && !found.contains(reference.get())) {
                detachedReferences.add(reference);
            }
        }

        listeners.removeAll(detachedReferences);
    }

    /**
     * Depth-first walk over v and all its descendants; each Trackable reached goes into found
     * whether or not it is on screen.
     */
    private void collectListeners(View v, Set found) {
        if (v instanceof Trackable) {
            Trackable t = (Trackable) v;

            boolean onScreen = NavigationHelper.isVisibleOnScreen(v);

            WeakReference reference = findReference(t);

            found.add(t);

            // A view that is new, or known but not yet tracked, gets trackImpression while on
            // screen; it is stored only when trackImpression returns true and it had no reference,
            // so a view whose call returns false is asked again on the next scan.
            if (reference == null || !t.isTracked()) {
                if (onScreen && t.trackImpression() && reference == null) {
                    listeners.add(new WeakReference(t));
                }
            }

            // Leaving the screen clears tracking and the reference, so a view on screen at one
            // scan (stored), off at the next (reset, removed) and back at the third counts a new
            // impression.
            if (!onScreen && reference != null) {
                t.resetTracking();
                listeners.remove(reference);
            }
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectListeners(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
