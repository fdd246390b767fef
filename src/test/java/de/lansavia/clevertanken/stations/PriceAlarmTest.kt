package de.lansavia.clevertanken.stations

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Process
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import backendserver.TankenHandler
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.repository.StationRepository
import de.lansavia.clevertanken.services.MyFirebaseMessagingService
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.FavoritesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** Price alarm of the favourites tab: set and removed on the stand-in server, the push token kept. */
@RunWith(RobolectricTestRunner::class)
class PriceAlarmTest {

    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        BackendCalls.waitFor { value != null }
        return value!!
    }

    private fun station(id: Int) = Tankstelle(id, "s$id", "b", "str", "10115", "Berlin", "DE", 0, true, null,
        52.5f, 13.4f, ArrayList(), 1f, ArrayList(), ArrayList(), ArrayList(), false)

    @Test
    fun setAndRemoveAlarmForFavourites() {
        BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        // A phone has an ANDROID_ID (the backend's device id); Robolectric starts without one.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        BackendUtils.init(context) // services made by earlier tests read the id before it was set
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("pref.was.consent.given.firebase", true).commit()
        // FCM hands the app its token through the messaging service.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", AppPreferences.getFcmToken(context))

        val favorites = GasStationFavoritesProvider.getInstance(context)
        favorites.setFavorites(context, ArrayList())
        favorites.addFavorite(context, station(1001))
        favorites.addFavorite(context, station(1002))
        // The favourites tab's load picks the fuel type and proposes a price under the lowest one.
        var loaded = false
        StationRepository.getInstance(context).loadFavorites(SearchFilter(fuelType = 3, currentFuelType = Spritsorte.Diesel)) { _, _ -> loaded = true }
        BackendCalls.waitFor { loaded }

        val viewModel = FavoritesViewModel(context)
        viewModel.setPrice(1.55f)
        val set = viewModel.refreshFavorites().await()
        assertTrue(set.success)
        assertTrue(viewModel.getStateLive().value!!.active)
        val alarm = TankenHandler.ALARMS[BackendUtils.DEVICE_ID]!!
        assertEquals("[1001,1002]", alarm.getAsJsonArray("tankstelle_ids").toString())
        assertEquals(1.55f, alarm.get("preis").asFloat, 0.001f)

        val removed = viewModel.syncFavorites().await()
        assertTrue(removed.success)
        assertFalse(viewModel.getStateLive().value!!.active)
        assertNull(TankenHandler.ALARMS[BackendUtils.DEVICE_ID])
    }

    @Test
    fun priceIsTakenBeforeOneIsProposed() {
        // No favourites loaded yet, so no price was proposed: the alarm's price starts at 0.
        val viewModel = FavoritesViewModel(RuntimeEnvironment.getApplication())
        viewModel.setPrice(1.55f)
        assertEquals(1.55f, viewModel.getStateLive().value!!.price, 0.001f)
    }

    @Test
    fun alarmWithoutPushTokenEndsInMissingToken() {
        BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("pref.was.consent.given.firebase", true).commit()
        // With the consent accepted the app starts Firebase; no push token is stored yet.
        (context as CleverTankenApplication).initAllServices()
        val favorites = GasStationFavoritesProvider.getInstance(context)
        favorites.setFavorites(context, ArrayList())
        favorites.addFavorite(context, station(1001))
        var loaded = false
        StationRepository.getInstance(context).loadFavorites(SearchFilter(fuelType = 3, currentFuelType = Spritsorte.Diesel)) { _, _ -> loaded = true }
        BackendCalls.waitFor { loaded }

        // No push server answers here: the token request fails, so does the retry, and the alarm is not set (2).
        val set = FavoritesViewModel(context).refreshFavorites().await()
        assertEquals(FavoritesViewModel.RequestResult(false, 2), set)
        assertEquals("", AppPreferences.getFcmToken(context))
    }

    @Test
    fun pushMessageShowsItsNotification() {
        val context = RuntimeEnvironment.getApplication()
        // The app is in the background (in the foreground FCM hands the message to onMessageReceived).
        Shadows.shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)
                .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m-1")
            .putExtra("from", "backend").putExtra("gcm.n.e", "1")
            .putExtra("gcm.n.title", "Preisalarm").putExtra("gcm.n.body", "Diesel 1,55"))
        val shown = Shadows.shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("Preisalarm", shown.single().extras.getString(Notification.EXTRA_TITLE))
    }
}
