/*
 * Forwards two local broadcasts, a login change and a drive change, to an activity callback target
 * that is held only weakly. register stores the context and the target and subscribes both
 * receivers. unregister clears both and unsubscribes them. Each receiver drops the event if the
 * target was cleared or collected. unregister must be given a context whose LocalBroadcastManager
 * is the one the receivers were registered with.
 */
package de.lansavia.clevertanken.base.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ActivityCallbacks
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.base.AppSettings
import java.lang.ref.WeakReference

class ContextAwareManager
{
    private var context: Context? = null
    private var targetRef: WeakReference<ActivityCallbacks>? = WeakReference(null)

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null targetRef after unregister, or a collected target, ends the call with no
            // effect.
            val target = targetRef?.get() ?: return
            target.onLoginChanged(AuthProvider.getInstance(context).isLoggedIn)
        }
    }

    private val driveChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val target = targetRef?.get() ?: return
            // Settings are read through the stored context, not the receiver's argument. After
            // unregister has nulled targetRef, the check above returns before this line is
            // reached.
            target.onDriveChanged(AppSettings.getInstance(this@ContextAwareManager.context!!).drive)
        }
    }


    fun register(context: Context, target: ActivityCallbacks)
    {
        this.context = context
        this.targetRef = WeakReference(target)

        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, IntentFilter("de.lansavia.clevertanken.base.auth.ACTION_LOGIN_CHANGED"))
        LocalBroadcastManager.getInstance(context).registerReceiver(driveChangedReceiver, IntentFilter("de.lansavia.clevertanken.base.applicationcontoller.drivechanged"))
    }

    fun unregister(context: Context)
    {
        this.context = null
        targetRef = null

        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(driveChangedReceiver)
    }
}
