/*
 * Bridges the application's InAppPurchaseManager to the UI as LiveData: a full InAppState snapshot
 * plus purchase-success and error events. On construction it registers a callback and starts an
 * inventory query if none is loaded or running, and each callback rebuilds the snapshot from the
 * manager. The success and error values stay set until the UI calls clearPurchasedSku or
 * clearError, so a consumer should clear them after handling to avoid reacting twice when it
 * observes again.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager

class InAppPurchaseViewModel(application: Application) :
    AndroidViewModel(application) {

    private val manager: InAppPurchaseManager by lazy {
        createManager(application)
    }
    /**
     * Building the initial snapshot touches manager, so the lazy manager is created here during
     * construction.
     */
    private val inAppStateData = MutableLiveData(buildState())
    private val purchasedSkuData = MutableLiveData<String?>(null)
    private val errorData = MutableLiveData<Pair<String, String>?>(null)
    private val managerListener: InAppPurchaseManager.PurchaseCallback = object : InAppPurchaseManager.PurchaseCallback {
        override fun onReady(src: InAppPurchaseManager) {
            inAppStateData.setValueIfChanged(buildState())
        }

        override fun onPurchaseSuccess(src: InAppPurchaseManager, sku: String) {
            inAppStateData.setValueIfChanged(buildState())
            // The state is updated first, and LiveData dispatches setValue synchronously, so
            // observers of the sku already see the post-purchase state.
            purchasedSkuData.value = sku
        }

        override fun onPurchaseError(src: InAppPurchaseManager, sku: String, error: String) {
            inAppStateData.setValueIfChanged(buildState())
            errorData.value = Pair(sku, error)
        }
    }

    val inAppState: LiveData<InAppState> get() = inAppStateData

    val purchasedSku: LiveData<String?> get() = purchasedSkuData

    val errorEvents: LiveData<Pair<String, String>?> get() = errorData

    val price: String? get() = manager.getProductId()

    val purchaseState: InAppPurchaseManager.PurchaseState get() = manager.purchaseState

    init {
        manager.registerListener(managerListener)
        // Skipping the query while isUpdating is true avoids starting a second inventory query
        // while one is already in progress.
        if (!manager.isInventoryLoaded && !manager.isUpdating) {
            manager.queryInventory()
        }
    }

    override fun onCleared() {
        super.onCleared()
        manager.unregisterListener(managerListener)
    }

    fun launchPurchase(activity: Activity): Boolean = manager.launchPurchaseFlow(activity)

    fun clearError() {
        errorData.value = null
    }

    fun clearPurchasedSku() {
        purchasedSkuData.value = null
    }

    fun queryInventory() {
        manager.queryInventory()
    }

    private fun buildState(): InAppState {
        return InAppState(
            isAvailable = manager.hasAdFreeProduct(),
            price = manager.getPriceText(),
            isInventoryLoaded = manager.isInventoryLoaded,
            hasAdFreeProduct = manager.hasAdFreeProduct(),
            description = manager.getProductType(),
            isAdFree = manager.purchaseState,
        )
    }

    private fun createManager(application: Application): InAppPurchaseManager {
        // The cast throws ClassCastException unless the app's Application class is
        // CleverTankenApplication.
        return (application as CleverTankenApplication).purchaseManager
    }

    /**
     * As a data class it compares field by field, so two snapshots with equal values count as
     * equal.
     */
    data class InAppState(
        val isAvailable: Boolean,
        val price: String?,
        val isInventoryLoaded: Boolean,
        val hasAdFreeProduct: Boolean,
        val description: String,
        val isAdFree: InAppPurchaseManager.PurchaseState,
    )
}
