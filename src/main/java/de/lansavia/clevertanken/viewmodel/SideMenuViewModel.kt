/*
 * Feeds the side menu with LiveData for the account, the ad-free purchase, social sign-in consent,
 * TelvaDor status, the participation flag, featured apps and stored plugs. Each stream gets a
 * first value in init. Listeners on two shared-preference files, the TelvaDor instance and the
 * consent extension keep them current, along with the base class's purchase and login hooks.
 * Avatar, featured apps and plugs load on IO coroutines and fill their streams when they arrive.
 * Backend calls that report through callbacks are turned into suspend calls with suspendCoroutine.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import charging.ChargingCallbacks
import app.charging.service.ChargingStationRepository
import de.telvador.lib.TelvaDor
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.composables.sidemenu.AccountComposableState
import de.lansavia.clevertanken.composables.sidemenu.AccountConsentState
import de.lansavia.clevertanken.composables.sidemenu.AdFreeState
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.tools.TelvaDorManager
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The consent extension is held as a field so the same instance that receives the listener in init
 * is the one it is removed from in onCleared.
 */
class SideMenuViewModel(application: Application, private val consentExtension: ConsentExtension) :
    BaseViewModel(application) {

    private val authProvider = AuthProvider.getInstance(application)
    /**
     * Lazy, but isTelvaDorActive is read during init, so this is created when the view model is
     * constructed.
     */
    private val telvaDor: TelvaDor by lazy { TelvaDorManager.getTelvaDor(application) }
    private val chargingStations: ChargingStationRepository by lazy { ChargingStationRepository.obtain(application) }
    private val cleverTankenService: CleverTankenService by lazy { CleverTankenService(application, AuthRepository.getInstance(application)) }

    private val selectedSectionLive = MutableLiveData<SideMenuSection?>(null)

    /**
     * Kept apart from accountLive so that onLoggedInChanged and clearAccount can reapply or drop
     * the most recently loaded avatar.
     */
    private var avatar: String?
    private val accountLive: MutableLiveData<AccountComposableState>
    /**
     * Held as untyped lists because the cache and callbacks deliver List<*>; the public getters
     * cast them unchecked to element types.
     */
    private val featuredAppsLive: MutableLiveData<List<*>>
    private val plugsLive: MutableLiveData<List<*>>
    private val participatingLive: MutableLiveData<Boolean>
    private val telvaDorLive: MutableLiveData<Boolean>
    private val adFreeLive: MutableLiveData<AdFreeState>
    private val accountConsentLive: MutableLiveData<AccountConsentState>

    val accountState: LiveData<AccountComposableState> get() = accountLive
    val adFreeState: LiveData<AdFreeState> get() = adFreeLive
    val accountConsentState: LiveData<AccountConsentState> get() = accountConsentLive
    val telvaDorActive: LiveData<Boolean> get() = telvaDorLive
    /**
     * Null means no section is selected, which is the starting state.
     */
    val selectedSection = selectedSectionLive as LiveData<SideMenuSection?>
    @Suppress("UNCHECKED_CAST")
    val featuredApps: LiveData<List<FeaturedApp>> get() = featuredAppsLive as LiveData<List<FeaturedApp>>
    val participating: LiveData<Boolean> get() = participatingLive
    @Suppress("UNCHECKED_CAST")
    val plugs: LiveData<List<Plug>> get() = plugsLive as LiveData<List<Plug>>

    /**
     * Any TelvaDor state callback recomputes the whole active flag rather than reading the passed
     * state.
     */
    private val telvaDorListener = object : TelvaDor.d_2 {
        override fun a(state: TelvaDor.e_2) {
            setValueIfChanged(telvaDorLive, isTelvaDorActive)
        }
    }

    /**
     * One listener serves both preference files; it ignores the changed key and recomputes
     * participation and TelvaDor status on every change.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            setValueIfChanged(participatingLive, AppPreferences.isDeteconParticipating(application))
            setValueIfChanged(telvaDorLive, isTelvaDorActive)
        }

    private val consentListener = object : ConsentExtension.ConsentListener {
        override fun onConsentUpdated() {
            setValueIfChanged(accountConsentLive, buildAccountConsentState())
        }
    }

    /**
     * The listeners above are initialised before this block because property initialisers and init
     * run in source order, so registering them here never passes null.
     */
    init {
        avatar = getAuthRepository().avatar
        // Example: logged in, a Logpay customer, but fueling participation off gives loggedIn true
        // and hasLogPayAccount false; loading starts false.
        accountLive =
            MutableLiveData(AccountComposableState(authProvider.isLoggedIn(), authProvider.isLoggedIn() && authProvider.user?.isLogpayCustomer == true && AppSettings.getFuelingParticipation(), false, authProvider.user, avatar))
        featuredAppsLive = MutableLiveData(emptyList<Any?>())
        plugsLive = MutableLiveData(emptyList<Any?>())
        participatingLive = MutableLiveData(AppPreferences.isDeteconParticipating(application))
        telvaDorLive = MutableLiveData(isTelvaDorActive)
        adFreeLive = MutableLiveData(buildAdFreeState())
        accountConsentLive = MutableLiveData(buildAccountConsentState())

        // Both preference files are watched because participation and TelvaDor consent may live in
        // different ones.
        PreferenceManager.getDefaultSharedPreferences(application).registerOnSharedPreferenceChangeListener(preferenceListener)
        de.lansavia.clevertanken.base.tools.AppPreferences.getPreferences(application)
            .registerOnSharedPreferenceChangeListener(preferenceListener)
        telvaDor.x(telvaDorListener)
        consentExtension.addListener(consentListener)

        // The three loads run independently on IO, so their streams may update in any order after
        // construction.
        CoroutineScope(Dispatchers.IO).launch { plugsLive.postValue(chargingStations.getStoredPlugs(application)) }
        CoroutineScope(Dispatchers.IO).launch { loadFeaturedApps() }
        CoroutineScope(Dispatchers.IO).launch { loadAvatar() }
    }

    /**
     * Waits for the repository callback, stores the result even when it is null, then copies it
     * into the current account state; if accountLive has no value nothing changes.
     */
    private suspend fun loadAvatar() {
        avatar = suspendCoroutine<String?> { continuation -> getAuthRepository().loadAvatar(AvatarCallback(continuation)) }
        setValueIfChanged(accountLive, accountLive.value?.copy(avatar = avatar))
    }

    private suspend fun loadFeaturedApps() {
        val cache = AppPreferences.getFeaturedApps(getApplication())
        // The cache is read back as a save time in milliseconds and a list, matching what
        // setFeaturedApps writes.
        val time = cache.first as Long
        val cachedApps = cache.second as List<*>?
        if ((System.currentTimeMillis() - time) <= 1000 * 60 * 60 * 24 && !cachedApps.isNullOrEmpty()) {
            // We have cached featured apps
            featuredAppsLive.postValue(cachedApps)
        } else {
            // We don't have cached featured apps, load them from the backend
            val apps = suspendCoroutine<List<*>?> { continuation -> cleverTankenService.getFeaturedApps(FeaturedAppsCallback(continuation)) }
            setFeaturedApps(apps)
        }
    }

    /**
     * Saves even a null result with the current time, yet posts an empty list in its place;
     * because null fails the non-empty check, the next load still asks the backend.
     */
    private fun setFeaturedApps(apps: List<*>?) {
        AppPreferences.saveFeaturedApps(getApplication(), apps, System.currentTimeMillis())
        featuredAppsLive.postValue(apps ?: emptyList<Any?>())
    }

    /**
     * Active only when consent allows TelvaDor and the reported status is of type TelvaDor.e_2.a_2
     * whose a() returns true; any other status gives false.
     */
    private val isTelvaDorActive: Boolean
        get() {
            val userStatus = telvaDor.o()
            return ConsentExtension.isUsingTelvador(getApplication()) && (userStatus is TelvaDor.e_2.a_2) && userStatus.a()
        }

    /**
     * Ad-free shows as owned only when the inventory is loaded, the purchase state is BOUGHT and
     * hasAdFree is true; expiry and auto-renew are passed through regardless.
     */
    private fun buildAdFreeState() = AdFreeState(
        getPurchaseManager().isInventoryLoaded && getPurchaseManager().purchaseState == InAppPurchaseManager.PurchaseState.BOUGHT && getPurchaseManager().hasAdFree(),
        getPurchaseManager().getExpiryTime(),
        getPurchaseManager().isAutoRenewing()
    )

    private fun buildAccountConsentState() = AccountConsentState(
        ConsentExtension.hasGoogleSignInConsent(getApplication()),
        ConsentExtension.hasFacebookConsent(getApplication()),
    )

    /**
     * Has no effect until accountLive holds a value, since copy runs on the current state.
     */
    fun setLoading(loading: Boolean) {
        setValueIfChanged(accountLive, accountLive.value?.copy(loading = loading))
    }

    /**
     * Uses postValue, so it can be called from any thread; observers see the section on a later
     * main-thread pass.
     */
    fun selectSection(section: SideMenuSection?) {
        selectedSectionLive.postValue(section)
    }

    /**
     * Clearing avatar too keeps a later onLoggedInChanged from bringing back the previous user's
     * picture.
     */
    fun clearAccount() {
        avatar = null
        accountLive.postValue(AccountComposableState(false, false, false, null, null))
    }

    override fun onPurchaseChanged(purchased: Boolean?) {
        super.onPurchaseChanged(purchased)
        setValueIfChanged(adFreeLive, buildAdFreeState())
    }

    /**
     * Rebuilds the login-dependent fields from authProvider; loading stays true while the user
     * object is still null. A null loggedIn counts as logged out.
     */
    override fun onLoggedInChanged(loggedIn: Boolean?) {
        val account = accountLive.value
        val newAccount = account?.copy(
            loggedIn = loggedIn == true,
            hasLogPayAccount = loggedIn == true && authProvider.user?.isLogpayCustomer == true && AppSettings.getFuelingParticipation(),
            loading = authProvider.user == null,
            user = authProvider.user,
            avatar = avatar
        )

        setValueIfChanged(accountLive, newAccount)

        // The avatar is reloaded only on login; on logout the existing avatar field is kept as is.
        if (loggedIn == true) {
            CoroutineScope(Dispatchers.IO).launch { loadAvatar() }
        }
    }

    /**
     * Undoes the registrations made in init so the preference files and consent extension stop
     * calling into a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        telvaDor.A(telvaDorListener)
        consentExtension.removeListener(consentListener)
        PreferenceManager.getDefaultSharedPreferences(getApplication()).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        de.lansavia.clevertanken.base.tools.AppPreferences.getPreferences(getApplication())
            .unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Writes the preference first; the change listener may then recompute the same value, and the
     * explicit post makes sure the UI reflects it either way.
     */
    fun updateParticipation(participating: Boolean) {
        AppPreferences.setDeteconParticipation(getApplication(), participating)
        participatingLive.postValue(participating)
    }

    /**
     * Resumes with the avatar only on success with a non-null result, otherwise with null, so
     * loadAvatar never throws because of a failed load.
     */
    private class AvatarCallback(private val continuation: Continuation<String?>) :
        ChargingCallbacks.ChargingCallback<String?> {
        override fun onResult(status: ChargingCallbacks.ChargingError, result: String?) {
            if (status.isSuccess() && result != null) {
                continuation.resume(result)
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * Both success and error resume the continuation, errors as null, so loadFeaturedApps always
     * goes on to setFeaturedApps.
     */
    private class FeaturedAppsCallback(private val continuation: Continuation<List<*>?>) :
        ServiceCallback<List<FeaturedApp>> {
        override fun onSuccess(type: Int, result: List<FeaturedApp>?) {
            onFeaturedApps(type, result as List<*>?)
        }

        override fun onError(error: BaseService.Error) {
            continuation.resume(null)
        }

        /**
         * Receives the success result as an untyped list so it matches the featured-app stream's
         * element type.
         */
        fun onFeaturedApps(type: Int, data: List<*>?) {
            continuation.resume(data)
        }
    }
}
