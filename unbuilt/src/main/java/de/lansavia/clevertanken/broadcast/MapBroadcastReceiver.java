package de.lansavia.clevertanken.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reload.ReloadHandler;

import logging.AppLogger;

/**
 * This receiver handles reload and favorites toggle broadcasts by triggering a reload.
 * Every intent action can have intent extras from where parameters can be extracted
 *
 * HINT: DON´T REGISTER THIS RECEIVER IN MANIFEST! THIS IS ONLY USED FOR DYNAMIC REGISTERING/UNREGISTERING
 *
 */
public class MapBroadcastReceiver extends BroadcastReceiver {

    /*************************************************************************************************
     * TAG
     *************************************************************************************************/

    private static final String TAG = MapBroadcastReceiver.class.getSimpleName();

    /*************************************************************************************************
     * FIELDS
     *************************************************************************************************/

    private ReloadHandler reloadHandler;

    /*************************************************************************************************
    * CONSTRUCTORS
    *************************************************************************************************/

    /**
     * Creates a receiver that forwards reload requests to the given handler.
     */
    public MapBroadcastReceiver(final ReloadHandler reloadHandler) {
        // This handler is not checked for null. A null handler throws on the first matching
        // broadcast.
        this.reloadHandler = reloadHandler;
    }

    /*************************************************************************************************
    * OVERRIDDEN
    *************************************************************************************************/

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log(TAG, "onReceive");
        String intentAction = intent.getAction();

        // Calling equals on the literal keeps a null action from throwing. A null or unknown
        // action falls through every branch, and nothing is reloaded.
        if ("action_do_reload".equals(intentAction)) {
            // A missing extra defaults to false, so the reload is not forced.
            boolean withForce = intent.getBooleanExtra("extra_reload_with_force", false);
            reloadHandler.reload(withForce);
        } else if ("action_toggle_show_favorites_on".equals(intentAction)) {
            // Both favorites toggles reload exactly like a plain reload request. The on/off state
            // itself is not read here.
            boolean withForce = intent.getBooleanExtra("extra_reload_with_force", false);
            reloadHandler.reload(withForce);
        } else if ("action_toggle_show_favorites_off".equals(intentAction)) {
            boolean withForce = intent.getBooleanExtra("extra_reload_with_force", false);
            reloadHandler.reload(withForce);
        }
    }
}
