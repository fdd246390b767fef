/*
 * Tracks whether the user owns the ad-free subscription through the Play Billing client, and keeps
 * a cached copy of that answer in preferences. The constructor first seeds purchaseState from the
 * cache, then opens the billing connection. A successful setup marks the manager ready and calls
 * queryInventory, which queries subscription purchases and, only on OK, queries product details
 * and acknowledges pending purchases. The two callbacks, onPurchasesResult and
 * productDetailsListener, each set their own loaded flag and retry retryable failures with growing
 * delays. Only once both flags are set do they clear isUpdating, persist the state and post
 * onReady to listeners.
 */
package de.lansavia.clevertanken.tools.inapppurchase

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.log.DebugLog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.lansavia.clevertanken.backend.IGsonDebugable
import de.lansavia.clevertanken.backend.ILocationProvider
import de.lansavia.clevertanken.base.tools.AppPreferences
import de.lansavia.clevertanken.base.tools.DeviceIdMasker
import de.lansavia.clevertanken.base.tools.DurationUtils
import de.lansavia.clevertanken.base.tools.ListenerHub
import org.joda.time.LocalDate
import security.PurchaseVerifier
import java.io.IOException

/**
 * Every notify block casts each registered listener to PurchaseCallback, so any listener added to
 * this hub must implement that interface or the cast throws ClassCastException.
 */
class InAppPurchaseManager internal constructor(applicationContext: Context) : ListenerHub<Any>(), IGsonDebugable {
    /**
     * onReady is posted to the main looper once purchases and product details have both loaded.
     * onPurchaseError and onPurchaseSuccess are called directly from onPurchasesUpdated, on the
     * thread the billing listener runs on.
     */
    interface PurchaseCallback {
        fun onReady(inventory: InAppPurchaseManager)
        fun onPurchaseError(inventory: InAppPurchaseManager, sku: String, error: String)
        fun onPurchaseSuccess(inventory: InAppPurchaseManager, sku: String)
    }

    /**
     * BOUGHT is set from a matching cache entry in init, from a purchase query whose ad-free
     * purchase passes signature verification, or from a verified new purchase. NOT_BOUGHT is set
     * in every other case.
     */
    enum class PurchaseState {
        UNKNOWN,
        BOUGHT,
        NOT_BOUGHT
    }

    private val context: Context       = applicationContext
    /**
     * Refilled after each successful purchases query with the product id of every purchase
     * returned, verified or not. It is read only for debug output.
     */
    private val boughtSkus: MutableList<String> = mutableListOf()
    /**
     * Product ids from the last successful product details query; read only for debug output.
     */
    private val availableSkus: MutableList<String> = mutableListOf()
    /**
     * The client is created on first access, which happens in init when startConnection runs. Its
     * listener feeds new purchases into onPurchasesUpdated.
     */
    private val billingClient: BillingClient by lazy {
        createBillingClient()
    }

    /**
     * Set once product details load successfully and never cleared again. hasAdFree needs this
     * flag and purchasesLoaded both true before it trusts live data.
     */
    private var inventoryLoaded = false
    /**
     * True after a successful billing setup and false after a disconnect. Nothing in this class
     * reconnects, so after a disconnect queryInventory and queryProductDetails return without
     * querying.
     */
    private var ready            = false
    val isInventoryLoaded: Boolean get() = inventoryLoaded

    /**
     * True while a query round runs. After one query succeeds it stays true until the other query
     * has also loaded. For example, purchases loading first with inventoryLoaded still false gives
     * isUpdating = true, which suppresses onReady and persistence until product details arrive.
     */
    var isUpdating = false
        private set
    /**
     * Like inventoryLoaded, this flag is never reset, so later failed queries leave the previously
     * loaded state in place.
     */
    private var purchasesLoaded  = false  // tracks purchases query
    val isPurchasesLoaded: Boolean get() = purchasesLoaded

    var purchaseState: PurchaseState = PurchaseState.UNKNOWN
        private set

    /**
     * Both autoRenewing and expiryTime stay at false and 0 until a purchases query or a new
     * purchase finds the ad-free product.
     */
    private var autoRenewing   = false
    private var expiryTime     = 0L
    fun getExpiryTime(): Long         { return expiryTime }

    /**
     * Checked by the delayed retry runnables and by queryProductDetails, so a retry that was
     * already running when destroy was called does not query the closed client.
     */
    private var destroyed = false

    // Retry state for purchase queries
    private val purchasesRetryState = RetryState()
    /**
     * The purchases query and the product details query use separate counters, so failures of one
     * do not use up the retries of the other.
     */
    private val productRetryState   = RetryState()
    /**
     * Retries are posted to the main looper through this handler. destroy removes every pending
     * callback from it.
     */
    private val retryHandler        = Handler(Looper.getMainLooper())

    // Error tracking for debugging
    private var lastPurchasesError: String?   = null
    /**
     * Holds the last failure text of each query for generateDebugInformation. Each is cleared on
     * that query's next success.
     */
    private var lastInventoryError: String?   = null

    // Cached ad-free product
    private var adFreeProduct: ProductDetails? = null

    /**
     * Backoff counter for one query. increment runs before getNextDelay, so the first retry waits
     * 2000 × 2 = 4000 ms, the second 8000 ms and the third 16000 ms.
     */
    private data class RetryState(
        var count: Int    = 0,
        val maxRetries: Int = 3,
        val baseDelayMs: Long = 2000L
    ) {
        fun increment() {
            count++
        }
        fun getNextDelay(): Long {
            return baseDelayMs * (1 shl count) // 2s, 4s, 8s, ...
        }
        fun reset() {
            count = 0
        }
        /**
         * With maxRetries 3, counts 0, 1 and 2 allow another attempt. A failure streak therefore
         * gets at most three retries before the count is reset.
         */
        fun canRetry(): Boolean {
            return count < maxRetries
        }
    }

    /**
     * The cached state is applied before the billing connection starts, so hasAdFree has an answer
     * at once and keeps it if billing setup never succeeds.
     */
    init {

        // The cache counts only when its stored string equals the masked id computed here from the
        // context and the fixed argument. persistAdFreeState writes that same computed value.
        val maskedId = DeviceIdMasker.maskDeviceId(applicationContext,"d0cdaba8acf10ec973d49a2e81001e02")
        val prefs = AppPreferences.getPreferences(applicationContext)

        if (prefs.getString(ADFREE_KEY, "") == maskedId) {
            // User had ad-free purchase before â†’ BOUGHT immediately
            purchaseState = PurchaseState.BOUGHT
            DebugLog.debug(TAG_INAPP, "Pre-loaded ad-free state from cache: BOUGHT")
        } else {
            purchaseState = PurchaseState.NOT_BOUGHT
            DebugLog.debug(TAG_INAPP, "Pre-loaded ad-free state from cache: NOT_BOUGHT (cache empty or different)")
        }

        // Both callbacks run asynchronously. A successful setup is the only path that sets ready
        // and starts the first inventory query.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                DebugLog.debug(TAG_INAPP, "disconnected")
                ready = false
            }
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                DebugLog.debug(TAG_INAPP, "Setup finished.")
                // A failed setup leaves ready false, so every later queryInventory call returns at
                // once and the cached purchaseState stays in effect.
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    DebugLog.warn(TAG_INAPP, "Problem setting up in-app billing: ${billingResult.responseCode}")
                    return
                }
                DebugLog.debug(TAG_INAPP, "Setup successful. Querying inventory.")
                ready = true
                queryInventory()
            }
        })
    }

    /**
     * Callback for the product details query.
     */
    private val productDetailsListener: ProductDetailsResponseListener = object : ProductDetailsResponseListener {
        // Handles product details both for the round started by queryInventory and for retries
        // started through queryProductDetails.
        override fun onProductDetailsResponse(billingResult: BillingResult, queryResult: QueryProductDetailsResult) {
            val responseCode = billingResult.responseCode
            val responseCodeStr = responseCodeToString(responseCode)
            DebugLog.debug(TAG_INAPP, "Query product details finished. Response: $responseCodeStr ($responseCode)")

            if (responseCode != BillingResponseCode.OK) {
                val error = "Failed to query product details: $responseCodeStr ($responseCode), debugMessage: ${billingResult.debugMessage}"
                DebugLog.warn(TAG_INAPP, error)
                lastInventoryError = error

                // Retry logic with exponential backoff
                if (isRetryableErrorCode(responseCode) && productRetryState.canRetry()) {
                    productRetryState.increment()
                    val delayMs = productRetryState.getNextDelay()
                    DebugLog.warn(TAG_INAPP, "Retrying product details query (attempt ${productRetryState.count}/${productRetryState.maxRetries}) in ${delayMs}ms")
                    // isUpdating is cleared before the delay so that a queryInventory call made
                    // meanwhile is not blocked by its own guard.
                    isUpdating = false

                    // The retry calls queryProductDetails, not queryInventory, so only the details
                    // query is repeated and the purchases result already loaded is kept.
                    retryHandler.postDelayed({
                        if (!destroyed) {
                            DebugLog.debug(TAG_INAPP, "Executing product details retry attempt ${productRetryState.count}")
                            queryProductDetails()
                        } else {
                            DebugLog.debug(TAG_INAPP, "Skipping purchases retry because manager is destroyed")
                        }
                    }, delayMs)
                } else {
                    // Reached either because the code is not retryable or because the counter is
                    // used up. The reset lets the next failure streak start again from 4000 ms.
                    if (productRetryState.count >= productRetryState.maxRetries) {
                        DebugLog.error(TAG_INAPP, "Max retry attempts reached for product details query. Will retry on next app foreground.")
                    }

                    productRetryState.reset()
                    isUpdating = false
                }
                return
            }


            // Success - reset retry state and clear errors
            productRetryState.reset()
            // A success clears both the retry counter and the stored error, so debug output shows
            // no stale failure.
            lastInventoryError = null
            // The product id to look for is INAPP_PRODUCT_ADFREE. Any other products returned only
            // end up in availableSkus.
            val productDetailsList = queryResult.productDetailsList
            DebugLog.debug(TAG_INAPP, "Query product details was successful. Found ${productDetailsList.size} product(s)")

            // find out if we have the ad-free product details
            adFreeProduct = findProductDetails(
                INAPP_PRODUCT_ADFREE,
                productDetailsList
            )

            // With no matching product, hasAdFree returns false once both loads are done, even
            // with a verified purchase, and launchPurchaseFlow returns false.
            if (adFreeProduct == null) {
                DebugLog.warn(TAG_INAPP, "CRITICAL: Ad-free product not found in product details! SKU=$INAPP_PRODUCT_ADFREE")
            } else {
                DebugLog.debug(TAG_INAPP, "Ad-free product found: ${adFreeProduct?.productId}, title: ${adFreeProduct?.title}, price: ${getPriceText()}")
            }

            // If purchases already loaded, isUpdating becomes false and this round ends here.
            // Otherwise it stays true and onPurchasesResult finishes the round.
            inventoryLoaded = true
            isUpdating = !purchasesLoaded

            // persist ad-free state
            persistAdFreeState()

            // all data available?
            val handler = Handler(Looper.getMainLooper())
            // Each listener's onReady is posted to the main looper rather than called inline, so
            // it runs after the current callback has returned.
            if (!isUpdating) {
                notify { listener -> (listener as PurchaseCallback).let { handler.post {
                    it.onReady(this@InAppPurchaseManager) }
                } }
            }

            // clear and fill available product skus
            availableSkus.clear()
            for (skuDetails in productDetailsList) {
                availableSkus.add(skuDetails.productId)
                DebugLog.debug(TAG_INAPP, "Available product: ${skuDetails.productId}")
            }
        }
    }

    /**
     * Called when purchases change
     *
     * @param billingResult the result of billing
     * @param purchases     the purchases
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only the ad-free purchase is looked at. A null list, or one without that product,
        // returns without notifying anyone, whatever the response code.
        val purchase = findPurchase(INAPP_PRODUCT_ADFREE, purchases)

        DebugLog.debug(TAG_INAPP, "Purchase finished: ${billingResult.responseCode}, purchase: $purchase")
        // Do we have the premium upgrade?
        if (purchase == null) {
            return
        } else if (billingResult.responseCode != BillingResponseCode.OK) {
            DebugLog.warn(TAG_INAPP, "Error purchasing: ${billingResult.responseCode}")
            // The error callback receives the product id and the raw response code as text.
            notify { listener -> (listener as PurchaseCallback).onPurchaseError(this, productIdOf(purchase), "code: ${billingResult.responseCode}") }
            return
        }


        // verify signature
        if (!verifyPurchaseSignature(purchase.originalJson, purchase.signature)) {
            // A purchase whose signature does not verify is reported as an error and leaves
            // purchaseState and the cache unchanged.
            DebugLog.warn(TAG_INAPP, "Error purchasing. Authenticity verification failed.")
            notify { listener -> (listener as PurchaseCallback).onPurchaseError(this, productIdOf(purchase), "Kauf konnte nicht verifiziert werden.") }
            return
        }
        DebugLog.debug(TAG_INAPP, "Purchase successful.")

        /*
         * Check if we purchased adfree and set the internal flag.
         */
        if (productIdOf(purchase) == INAPP_PRODUCT_ADFREE) {

            DebugLog.debug(TAG_INAPP, "Purchase is premium upgrade. Congratulating user.")
            purchaseState = PurchaseState.BOUGHT
            // 31536000000 ms is 365 × 86,400,000, i.e. 365 days of 24 hours. The next successful
            // purchases query replaces this value with one stepped past today.
            expiryTime = purchase.purchaseTime + 31536000000L // purchase time plus 365 days
            // Unacknowledged purchases are acknowledged here. querySubscriptions covers those
            // found later by a query.
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }
        }

        // notify
        notify { listener -> (listener as PurchaseCallback).onPurchaseSuccess(this, productIdOf(purchase)) }
    }

    /**
     * One-time products are enabled for pending purchases, and every purchase update from the
     * client goes to onPurchasesUpdated.
     */
    private fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(context)
            .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /**
     * Launches the purchase flow for the ad-free product
     *
     * @param activity the current activity
     * @return Success of the purchase flow launching (true, if the user already bought ad-free)
     */
    fun launchPurchaseFlow(activity: Activity): Boolean {

        // An owner gets a refresh of the inventory instead of a second purchase flow, and the
        // method reports true.
        if (purchaseState == PurchaseState.BOUGHT) {
           queryInventory() // refresh inventory instead of launching a new purchase
           return true
        }
        // A flow can start only once product details loaded with at least one subscription offer.
        // The first offer's token is used.
        val productDetails = adFreeProduct ?: return false
        val offers = productDetails.subscriptionOfferDetails ?: return false
        if (offers.isEmpty()) return false

        val offerToken = offers[0].offerToken

        val productDetailsParams = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerToken)
            .build()

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        val result = billingClient.launchBillingFlow(activity, billingFlowParams)
        // The return value tells only whether the flow launched. The purchase outcome arrives
        // later through onPurchasesUpdated.
        return result.responseCode == 0
    }

    /**
     * Destroys all handles for clean up
     */
    fun destroy() {
        // The flag is set first so that a retry runnable that has already started skips its query.
        // Pending runnables are then removed and the connection is closed. ready is not cleared
        // here.
        DebugLog.debug(TAG_INAPP, "Destroying helper.")
        destroyed = true

        // Cancel any pending retries
        retryHandler.removeCallbacksAndMessages(null)

        // Clean up billing client
        billingClient.endConnection()
    }

    /**
     * @return the product type of the ad-free product or "-" if the product was not found
     */
    fun getProductType(): String {
        // Both getters read the cached product details, so they return their fallbacks until a
        // details query succeeds.
        return adFreeProduct?.productType ?: "-"
    }

    /**
     * @return the product ID of the ad-free product or empty if the product was not found
     */
    fun getProductId(): String {
        return adFreeProduct?.productId ?: ""
    }

    /**
     * @return the price text representation of the ad-free product
     */
    fun getPriceText(): String {
        // The price shown is the formatted price of the first pricing phase of the first offer. If
        // any step in that chain is missing, the fixed fallback text is returned.
        return adFreeProduct?.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull()
            ?.formattedPrice ?: "-,--\u20ac"// use default fallback
    }

    /**
     * @return true if the ad-free product details are loaded
     * Can return true but doesn't mean, the user already bought the product. We need to check the purchases
     */
    fun hasAdFreeProduct(): Boolean {
        // Only product details are checked here; ownership comes from purchaseState.
        return adFreeProduct != null
    }

    /**
     * @return the state of the ad-free product based on current purchases and/or fallback
     * to older purchases. Before initial load the fallback will be instantly available.
     *
     */
    fun hasAdFree(): Boolean {
        // fallback
        if (!isInventoryLoaded || !isPurchasesLoaded) {
            //if we don't know if we have it or not we stick to the older saved value
            DebugLog.warn(TAG_INAPP, "inventory or purchases could not be loaded, fallback to cached ad free value")
            //be safe and only use the saved state
            val maskedId = DeviceIdMasker.maskDeviceId(context,"d0cdaba8acf10ec973d49a2e81001e02")
            // Until both loads have finished, only the cached preference decides, and
            // purchaseState is ignored.
            val prefs = AppPreferences.getPreferences(context)
           return  prefs.getString(ADFREE_KEY, "") == maskedId
        }
        // With live data, both the product details and a BOUGHT state are needed. A verified
        // purchase without loaded product details yields false.
        return hasAdFreeProduct() && purchaseState == PurchaseState.BOUGHT
    }

    fun isAutoRenewing(): Boolean {
        return autoRenewing
    }


    /**
     * Runs its own subscription purchase query after a successful one in queryInventory. It
     * acknowledges every PURCHASED, unacknowledged purchase whose first product id is in skuList.
     * A non-OK result is ignored without a retry.
     */
    private fun querySubscriptions(skuList: List<String>) {

        val subParams = QueryPurchasesParams
            .newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient.queryPurchasesAsync(subParams) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                for (purchase in purchaseList) {
                    if (    purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            skuList.contains(productIdOf(purchase)) &&
                            !purchase.isAcknowledged) {
                        DebugLog.debug(TAG_INAPP, "Purchase ${purchase.orderId} needs to be acknowledged!")
                        acknowledgePurchase(purchase)
                    }
                }
            }
        }
    }

    /**
     * Both finders return the first match by product id, or null for a null list or no match.
     */
    private fun findProductDetails(productId: String, qd: List<ProductDetails>?): ProductDetails? {
        return qd?.firstOrNull { it -> productId == it.productId }
    }
    private fun findPurchase(productId: String, qd: List<Purchase>?): Purchase? {
        return qd?.firstOrNull { it -> productId == productIdOf(it) }
    }

    /**
     * The acknowledgment result is only logged. A failed acknowledgment is not retried here.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                DebugLog.debug(TAG_INAPP, "Purchase acknowledgment successful: ${purchase.orderId}")
            } else {
                DebugLog.debug(TAG_INAPP, "Purchase acknowledgment failed: ${purchase.orderId}")
            }
        }
    }

    /**
     * Loads inventory and purchases with retry logic
     */
    fun queryInventory() {
        // A call made while a round is running is dropped, not queued, so at most one round is
        // active at a time.
        if (!ready || isUpdating) {
            return
        }
        isUpdating = true

        val skuList = listOf(INAPP_PRODUCT_ADFREE)
        // Product details are requested with the SUBS type, matching the subscription purchase
        // query below.
        val skus = ArrayList(skuList.map { x -> QueryProductDetailsParams.Product.newBuilder().setProductId(x).setProductType(BillingClient.ProductType.SUBS).build() })
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        // Purchases are queried first, and product details only after an OK result. On failure,
        // onPurchasesResult's retry repeats the whole round through queryInventory.
        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            onPurchasesResult(billingResult, purchaseList)
            if (billingResult.responseCode == BillingResponseCode.OK) {
                val querySKUs = QueryProductDetailsParams.newBuilder().setProductList(skus).build()
                //query for the product details (could be use for prices)
                billingClient.queryProductDetailsAsync(querySKUs, productDetailsListener)

                querySubscriptions(skuList)
            }
        }
    }

    /**
     * Callback for query purchases operation
     */
    private fun onPurchasesResult(billingResult: BillingResult, purchaseList: List<Purchase>) {
        // Both the success and failure paths update the state shared with productDetailsListener:
        // isUpdating, the loaded flags and the retry counters.
        val responseCode = billingResult.responseCode
        val responseCodeStr = responseCodeToString(responseCode)
        DebugLog.debug(TAG_INAPP, "Query purchases finished. Response: $responseCodeStr ($responseCode)")

        if (responseCode != BillingResponseCode.OK) {
            val error = "Failed to load purchases: $responseCodeStr ($responseCode), debugMessage: ${billingResult.debugMessage}"
            DebugLog.warn(TAG_INAPP, error)
            lastPurchasesError = error

            // Retry logic with exponential backoff
            if (isRetryableErrorCode(responseCode) && purchasesRetryState.canRetry()) {
                purchasesRetryState.increment()
                val delayMs = purchasesRetryState.getNextDelay()
                DebugLog.warn(TAG_INAPP, "Retrying purchases query (attempt ${purchasesRetryState.count}/${purchasesRetryState.maxRetries}) in ${delayMs}ms")
                // isUpdating is cleared before posting because the retried queryInventory returns
                // at once while it is true.
                isUpdating = false

                retryHandler.postDelayed({
                    if (!destroyed) {
                        DebugLog.debug(TAG_INAPP, "Executing purchases retry attempt ${purchasesRetryState.count}")
                        queryInventory()
                    } else {
                        DebugLog.debug(TAG_INAPP, "Skipping purchases retry because manager is destroyed")
                    }
                }, delayMs)
            } else {
                if (purchasesRetryState.count >= purchasesRetryState.maxRetries) {
                    DebugLog.error(TAG_INAPP, "Max retry attempts reached for purchases query. Will retry on next app foreground.")
                }
                purchasesRetryState.reset()
                isUpdating = false
            }
            return
        }

        // Success - reset retry state and clear errors
        purchasesRetryState.reset()
        lastPurchasesError = null

        DebugLog.debug(TAG_INAPP, "Query purchases was successful. Found ${purchaseList.size} purchase(s)")

        val adFreePurchase = findPurchase(INAPP_PRODUCT_ADFREE, purchaseList)
        // Finding the purchase is not enough; its signature must verify for BOUGHT. Without a
        // matching purchase, NOT_BOUGHT replaces any earlier state.
        purchaseState = if (adFreePurchase != null && verifyPurchaseSignature(adFreePurchase.originalJson, adFreePurchase.signature)){
            PurchaseState.BOUGHT
        } else {
            PurchaseState.NOT_BOUGHT
        }
        // autoRenewing is reset first, so a result without the ad-free purchase reports false.
        autoRenewing = false
        DebugLog.debug(TAG_INAPP, "User is " + if (purchaseState === PurchaseState.BOUGHT) "ADFREE" else "NOT ADFREE")
        if (adFreePurchase != null) {
            autoRenewing = adFreePurchase.isAutoRenewing

            DebugLog.debug(TAG_INAPP, "Ad-free purchase found. Auto-renewing: $autoRenewing, Order ID: ${adFreePurchase.orderId}")
            // Starting from purchase time, the expiry is stepped forward one period at a time
            // until it is no earlier than the start of today in the default time zone. With period
            // P and a purchase made 1.5P ago, the first sum lies 0.5P in the past, and one more
            // step puts it 0.5P ahead.
            expiryTime = adFreePurchase.purchaseTime + computePeriodMillis()

            while (expiryTime < LocalDate().toDateTimeAtStartOfDay().millis) {
                expiryTime += computePeriodMillis()
            }
        }

        purchasesLoaded = true
        // If product details already loaded, this completes the round. Otherwise isUpdating stays
        // true and the details callback finishes it.
        isUpdating = !inventoryLoaded

        // Persist ad-free state to prefs (after errors are cleared)
        persistAdFreeState()

        // all data available?

        val handler = Handler(Looper.getMainLooper())
        if (!isUpdating) {
            notify { listener -> (listener as PurchaseCallback).let{handler.post{it.onReady(this) }} }
        }

        //fill bought skus list
        boughtSkus.clear()
        // Every purchase returned is listed, including ones whose signature was not checked.
        for (purchase in purchaseList) {
            boughtSkus.add(productIdOf(purchase))
        }
    }

    /**
     * Persist ad-free state to SharedPreferences
     */
    private fun persistAdFreeState() {
        // Only writes when no round is in flight. The masked id is stored when hasAdFree is true;
        // otherwise the key is removed. For example, a verified purchase with missing product
        // details removes the cache entry.
        if (!inventoryLoaded && !purchasesLoaded) {
            return
        }
        if (isUpdating) {// wait for full data
            return
        }
        val settings = AppPreferences.getPreferences(context)
        val editor = settings.edit()
        if (hasAdFree()) {
            val maskedId =  DeviceIdMasker.maskDeviceId(context,"d0cdaba8acf10ec973d49a2e81001e02")
            editor.putString(ADFREE_KEY, maskedId)
        } else {
            editor.remove(ADFREE_KEY)
        }
        editor.apply()
    }

    /**
     * Verifies the signature of a purchase.
     */
    private fun verifyPurchaseSignature(itemInfo: String, signature: String): Boolean {
        // Only an IOException from the verifier is turned into false. Any other exception
        // propagates to the caller.
        try {
            return PurchaseVerifier.verifyPurchase(
                buildPublicKey(),
                itemInfo,
                signature
            )
        } catch (e: IOException) {
            DebugLog.error(TAG_INAPP, "Got an exception trying to validate a purchase: $e")
            return false
        }
    }

    /**
     * Queries the product details for the ad-free product
     */
    private fun queryProductDetails() {
        // Called only by the product details retry. Unlike queryInventory, it does not check or
        // set isUpdating.
        if (!ready || destroyed) {
            DebugLog.warn(TAG_INAPP, "Skipping queryProductDetails: isReady=$ready, isDestroyed=$destroyed")
            return
        }

        val skuList = listOf(INAPP_PRODUCT_ADFREE)
        val skus = ArrayList(skuList.map { x -> QueryProductDetailsParams.Product.newBuilder().setProductId(x).setProductType(BillingClient.ProductType.SUBS).build() })
        val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(skus)
            .build()

        DebugLog.debug(TAG_INAPP, "Querying product details for SKU: $INAPP_PRODUCT_ADFREE")
        billingClient.queryProductDetailsAsync(params, productDetailsListener)
    }

    /**
     * Converts integer responseCode to human-readable string for debugging
     */

    private fun responseCodeToString(code: Int): String {
        // Used only to build log and debug messages. Unlisted codes show their number in
        // UNKNOWN(…).
        return when (code) {
            BillingResponseCode.OK -> "OK"
            BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingResponseCode.ERROR -> "ERROR"
            BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
            else -> "UNKNOWN($code)"
        }
    }

    /**
     * Checks if an error code is retryable
     */
    private fun isRetryableErrorCode(code: Int): Boolean {
        // These three codes are treated as temporary. Every other failure, BILLING_UNAVAILABLE for
        // example, ends the attempt without a retry.
        return code == BillingResponseCode.SERVICE_UNAVAILABLE ||
               code == BillingResponseCode.ERROR ||
               code == BillingResponseCode.NETWORK_ERROR
    }

    private fun productIdOf(purchase: Purchase): String {
        // A purchase is identified by its first product id. A purchase with no products yields an
        // empty string, which matches no known product.
        return purchase.products.firstOrNull() ?: ""
    }

    /**
     * Writes a "purchases" object into profile only when profile is not null. Its has_ad_free
     * value comes from hasAdFree, which may read the cached preference.
     */
    override fun generateDebugInformation(context: Context, profile: JsonObject?, deviceLocationProvider: ILocationProvider) {
        val boughtSkusArray = JsonArray()
        for (sku in boughtSkus) {
            boughtSkusArray.add(sku)
        }
        val availableSkusArray = JsonArray()
        for (sku in availableSkus) {
            availableSkusArray.add(sku)
        }
        if (profile != null) {
            val jsonArray = JsonObject()
            jsonArray.add("available", availableSkusArray)
            jsonArray.add("bought", boughtSkusArray)
            jsonArray.addProperty("is_updating", isUpdating)
            jsonArray.addProperty("is_inventory_loaded", inventoryLoaded)
            jsonArray.addProperty("is_purchases_loaded", purchasesLoaded)
            jsonArray.addProperty("is_ready", ready)
            jsonArray.addProperty("has_ad_free", hasAdFree())
            if (lastPurchasesError != null) {
                jsonArray.addProperty("last_purchases_error", lastPurchasesError)
            }
            if (lastInventoryError != null) {
                jsonArray.addProperty("last_inventory_error", lastInventoryError)
            }
            profile.add("purchases", jsonArray)
        }
    }

    companion object {
        /**
         * ADFREE_KEY holds the masked id written by persistAdFreeState and read by init and
         * hasAdFree.
         */
        private const val TAG_INAPP = "InAppManager"
        private const val INAPP_PRODUCT_ADFREE = "clevertanken_werbefrei"
        private const val ADFREE_KEY = "pref.adfree"

        private fun computePeriodMillis(): Long {
            // The period used to step expiryTime comes from DurationUtils.toMillis with the
            // arguments shown.
            return DurationUtils.toMillis(null, null, null, 365)
        }

        /**
         * @return the reconstructed public key
         */
        private fun buildPublicKey(): String {
            // The key handed to PurchaseVerifier is built from fixed pieces; the two StringBuffer
            // parts are reversed before being joined. Changing any piece changes the key used by
            // every signature check.
            val partA = StringBuffer("QVXjOkr6ckpUbCrXv2anFIccCAcdVixGd")
            val partB = StringBuffer("0hJRN3sxpsGm6R3v2Q6KJPEzMH5y6SI3rEEMGwRIAg13Bn9n3B")
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAllAZql" + partA.reverse().toString() +
                    "3XxfZdexssX70WNki4vPmzWxhqWANJAyw02gBLA0R90mhdvg92P8uN4s2TsjZ+bH2jSUr" + partB.reverse().toString() +
                    "4cYtLNRnx9x5OKkZEiMCBInk0ZAt3kTK1fVB8gEGXsLG2JKuEhHPbkEwtOxReeGp5L9ZNcif/TISvS0Q1e375e8Jp7PXGNbfzBrA2r7zVdC5S0Fj5/DbojlLa9CJLLeEM0BndGgPHu7G8GR55evx99vsLKMewPaI86teYLPX+NH6+hWyeWKMa8kQIDAQAB"
        }
    }
}
