/*
 * Keeps one app-wide store of the selected drive and two start counters, backed by default shared
 * preferences. The first getInstance call builds the object, and its init reads the stored values.
 * Later calls return that same object and ignore their context. Changing the drive saves it first,
 * then sends a broadcast, updates the LiveData and notifies registered DriveListeners. Providers
 * registered under string keys can be collected for debug output.
 */
package de.lansavia.clevertanken.base

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import de.lansavia.clevertanken.backend.IGsonDebugable
import de.lansavia.clevertanken.base.tools.ListenerHub
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences

import java.util.HashMap

import broadcast.BroadcastSender

class AppSettings private constructor(private val context: Context) :
    ListenerHub<AppSettings.DriveListener>() {

    /**
     * Keyed by name; registering a second provider under the same key replaces the first one.
     */
    private val providers = HashMap<String, IGsonDebugable>()

    /**
     * Currently selected drive.
     */
    private var currentDrive = defaultDrive

    /**
     * Set both on load and on every drive change, so observers get the stored drive even before
     * any change happens.
     */
    private val driveLiveData = MutableLiveData<Drive>()

    private var cleverLadenStarts = 0

    private var cleverPayStarts = 0

    init {
        loadPreferences()
    }

    companion object {

        fun getStartThreshold(): Int {
            return 2
        }

        private var instance: AppSettings? = null

        private val defaultDrive = Drive.COMBUSTOR

        fun isDemoMode(): Boolean {
            return false
        }

        fun isInitialized(): Boolean = instance != null

        /** True when the user has taken up CleverPay fueling (either dialog mode enabled it). */
        fun getFuelingParticipation(): Boolean = instance?.let {
            // Returns false before getInstance has run, because there is then no context to read
            // the preferences from.
            CleverPayPreferences.isCleverPayEnabled(it.context) || CleverPayPreferences.isCleverPayStationDetail(it.context)
        } ?: false

        /**
         * Only the first call's context is kept; since init assigns the LiveData value, that first
         * call must run on the main thread.
         */
        fun getInstance(applicationContext: Context): AppSettings {
            if (instance == null) {
                instance = AppSettings(applicationContext)
            }

            return instance!!
        }

    }

    /**
     * Broadcasts the new drive and notifies observers and listeners.
     */
    private fun publishDriveChange() {

        // Runs after setDrive has updated currentDrive, so the broadcast, the LiveData and the
        // listeners all see the new drive, in that order.
        val dc = Intent("de.lansavia.clevertanken.base.applicationcontoller.drivechanged")
        dc.putExtra("extra.drive", currentDrive.name)
        BroadcastSender.getInstance(context).send(dc)
        driveLiveData.value = currentDrive
        notify({ listener -> notifyDriveListener(this, listener) })
    }

    private fun notifyDriveListener(settings: AppSettings, listener: DriveListener?) {
        // Null listeners are skipped; the drive is read from the settings passed in, which is this
        // same instance.
        listener?.onDriveChanged(settings.drive)
    }

    private fun savePreferences() {
        val ps = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = ps.edit()
        editor.putString("pref.drive", currentDrive.name)
        editor.putInt("pref.starts.since.clever.laden", cleverLadenStarts)
        editor.putInt("pref.starts.since.clever.pay", cleverPayStarts)
        // apply writes asynchronously, so a crash right afterwards may lose the update while the
        // in-memory values stay current.
        editor.apply()
    }

    private fun loadPreferences() {

        val ps = PreferenceManager.getDefaultSharedPreferences(context)
        // Stored as the enum name; a name that is not a Drive constant makes valueOf throw and
        // fails construction.
        val drive = ps.getString("pref.drive", defaultDrive.name)!!
        this.currentDrive = Drive.valueOf(drive)
        driveLiveData.value = this.currentDrive
        cleverLadenStarts = ps.getInt("pref.starts.since.clever.laden", 0)
        cleverPayStarts = ps.getInt("pref.starts.since.clever.pay", 0)
    }

    /**
     * Currently selected drive.
     */
    val drive: Drive
        get() = currentDrive


    fun getCleverPayStarts(): Int {
        return cleverPayStarts
    }

    fun isElectric(): Boolean {
        return currentDrive === Drive.ELECTRIC
    }

    /**
     * Both counters grow together and are saved on every call; nothing here resets them.
     */
    fun incrementStarts() {
        cleverLadenStarts++
        cleverPayStarts++
        savePreferences()
    }

    fun registerProvider(key: String, provider: IGsonDebugable) {
        providers[key] = provider
    }

    /**
     * Currently selected drive.
     */
    fun setDrive(drive: Drive) {
        // Setting the current drive again does nothing: no save, broadcast or notification.
        if (this.currentDrive != drive) {
            this.currentDrive = drive
            savePreferences()
            publishDriveChange()
        }
    }

    /**
     * Toggles the currently selected drive.
     *
     * @return the new drive.
     */
    fun toggleDrive(): Drive {
        // ELECTRIC becomes COMBUSTOR, and any other drive becomes ELECTRIC, so from COMBUSTOR it
        // flips to ELECTRIC.
        setDrive(if (currentDrive === Drive.ELECTRIC) Drive.COMBUSTOR else Drive.ELECTRIC)
        return this.currentDrive
    }

    /**
     * Builds a fresh list in HashMap key order, not registration order; changing the list leaves
     * the registry untouched.
     */
    fun getProviders(): List<IGsonDebugable> {
        val providers = ArrayList<IGsonDebugable>()
        for (key: String in this.providers.keys) {
            if (this.providers[key] != null)
                providers.add(this.providers[key]!!)
        }
        return providers
    }

    interface DriveListener {

        fun onDriveChanged(drive: Drive)
    }
}
