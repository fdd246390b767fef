/*
 * Holds the main screen's state: active tab, fuel search filter, charging filter and coupon count.
 * The filters are loaded from preferences and from the filter store at construction.
 * Forever-observers then register each new filter value with the drive repository under its own
 * key. Setters persist changes and refresh the app widget, and when the fuel type changes they
 * also remove an active price alarm.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.location.ElectroFilterManager
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.CouponStorage
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.tools.PriceAlarmManager
import de.lansavia.clevertanken.widgets.CleverTankenWidget
import app.log.DebugLog

class MainViewModel(application: Application) :
    BaseViewModel(application) {

    private val filterStore: ElectroFilterManager =
        ElectroFilterManager.getInstance(application)
    private val couponStorage: CouponStorage by lazy {
        createCouponStorage(application)
    }
    private val _searchFilter = MutableLiveData<SearchFilter?>()
    /**
     * Seeded with the store's filter here, then replaced in init by a copy of it.
     */
    private val _chargingFilter = MutableLiveData<CleverLadenSearchFilter?>(filterStore.filter)
    private val _stationCount = MutableLiveData(couponStorage.couponList.size)
    private val _activeTab = MutableLiveData(0)
    private val couponListener = { coupons: List<*> -> _stationCount.value = coupons.size }

    var sliderStart: Float? = null

    var sliderEnd: Float? = null

    val activeTab: LiveData<Int> get() = _activeTab

    val stationCount: LiveData<Int> get() = _stationCount

    val searchFilter: LiveData<SearchFilter?> get() = _searchFilter

    val chargingFilter: LiveData<CleverLadenSearchFilter?> get() = _chargingFilter

    val preferredTab: Int?
        get() {
            val value = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
                .getInt("pref.active.tab", -1)
            // -1 marks that no tab was ever saved: with nothing stored the read gives -1 and so
            // null, while a stored 2 gives 2.
            return value.takeIf { it != -1 }
        }

    init {
        _searchFilter.value = AppPreferences.loadSearchFilter(application).copy()
        _chargingFilter.value = filterStore.filter.copy()
        couponStorage.registerListener(couponListener)
        // The value is already set above, so observeForever delivers it at once and the repository
        // gets the loaded filter immediately; a null value would make the cast throw.
        _searchFilter.observeForever(FunctionObserver { filter ->
            getDriveRepository().registerProvider("ct", filter as SearchFilter)
        })
        _chargingFilter.observeForever(FunctionObserver {
            getDriveRepository().registerProvider("cl", it as CleverLadenSearchFilter)
        })
        // The purchase manager is registered under "inapp"; the cast requires the app's
        // Application to be CleverTankenApplication.
        getDriveRepository().registerProvider(
            "inapp",
            (application as CleverTankenApplication).purchaseManager
        )
    }

    override fun onCleared() {
        super.onCleared()
        couponStorage.unregisterListener(couponListener)
    }

    fun setActiveTab(tab: Int) {
        _activeTab.value = tab
        val sp = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
        // Persisted so that preferredTab can restore the tab later; edit applies the change
        // asynchronously unless a commit is requested.
        sp.edit { putInt("pref.active.tab", tab) }
    }

    fun setSearchFilter(searchFilter: SearchFilter) {
        val existing = _searchFilter.value
        // True only when a previous filter exists with the same fuel type, so it must be read
        // before the value is replaced. For example, a previous fuel type A and a new type A give
        // true and keep the alarm, while no previous filter or a different type gives false.
        val prevFuelType = existing != null && existing.fuelType == searchFilter.fuelType
        setValueIfChanged(_searchFilter, searchFilter.copy()) { existingValue ->
            saveAndRefreshWidget(searchFilter, existingValue)
        }
        if (!prevFuelType) {
            // An active alarm is removed, and a toast is shown only when the removal reports
            // success.
            if (PriceAlarmManager.getOrCreate(getApplication<Application>()).isActive) {
                DebugLog.debug("CleverTankenViewModel", "deactivating price alarm")
                PriceAlarmManager.getOrCreate(getApplication<Application>()).removeAlarm(
                    getApplication<Application>(),
                    object : PriceAlarmManager.AlarmCallback {
                        override fun onResult(success: Boolean, id: Int) {
                            if (success) {
                                Toast.makeText(
                                    getApplication<Application>(),
                                    getApplication<CleverTankenApplication>()
                                        .resources
                                        .getString(StringResourceIds.priceAlarmDeactivated),
                                    Toast.LENGTH_LONG,
                                ).show()
                            }
                        }
                    },
                )
            }
        }
    }

    fun setChargingFilter(searchFilterCL: CleverLadenSearchFilter) {
        setValueIfChanged(_chargingFilter, searchFilterCL.copy()) { existing ->
            applyChargingFilter(searchFilterCL, existing)
        }
    }

    private fun createCouponStorage(application: Application): CouponStorage {
        return CouponStorage.getInstance(application).also {
            it.load()
        }
    }

    private fun saveAndRefreshWidget(filter: SearchFilter, existing: SearchFilter?) {
        AppPreferences.saveSearchFilter(getApplication<Application>(), filter)
        CleverTankenWidget.requestUpdate(getApplication<Application>())
    }

    private fun applyChargingFilter(
        filter: CleverLadenSearchFilter,
        existing: CleverLadenSearchFilter?,
    ) {
        // Plugs are stored before the capacity range; both go to the same filterStore that seeds
        // _chargingFilter at construction.
        filterStore.setPlugIds(filter.selectedPlugs, true)
        filterStore.setCapacityRange(filter.minChargingCapacity, filter.maxChargingCapacity)
        CleverTankenWidget.requestUpdate(getApplication<Application>())
    }
}
