package de.lansavia.clevertanken.base.tools

import android.content.Context
import androidx.core.util.Pair
import util.ListCopier
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.DebugLog

/**
 * Storage for coupons.
 *
 */
class CouponStorage
/**
 * Single instance per process, created through getInstance. Listeners always receive a copy of the
 * coupon list, never the list itself.
 */
private constructor(private val context: Context) : ListenerHub<(List<Campaign>) -> Unit>() {

  // Holds at most 3 coupons (enforced in addIfAbsent). It is replaced from an IO coroutine in
  // load.
  private val coupons: MutableList<Campaign> = ArrayList()
  private var loaded = false
  private var loading: CountDownLatch? = null

  /**
   * Adds a single coupon to the coupon storage.
   *
   * @param coupon The coupon to store.
   * @return `true` if the coupon was added, `false` if the coupon wasn't added
   */
  fun addCoupon(coupon: Campaign): Boolean {
    // make sure we have loaded the coupons
    awaitLoad()
    // Because of the short-circuit, save runs only when the coupon was actually added. A duplicate
    // or a full storage returns false and writes nothing.
    return addIfAbsent(coupon) && save()
  }

  /**
   * Adds a coupon to the list of coupons if the storage has still room and the coupon isn't already
   * in the storage.
   *
   * @param coupon A coupon.
   * @return `true` if the coupon was added, `false` otherwise.
   */
  private fun addIfAbsent(coupon: Campaign): Boolean {
    // we allow a maximum of 3 coupons
    if (coupons.size >= 3) {
      DebugLog.debug(TAG, "max number of coupons reached")
      return false
    }

    // if coupon isn't in the list, we add it
    if (!coupons.contains(coupon)) {
      DebugLog.debug(TAG, "adding coupon")
      // contains relies on Campaign.equals, so equal but distinct objects count as duplicates.
      val result: Boolean = coupons.add(coupon)
      if (result) {
        // hand a copy of the coupons to every listener
        notify { it(ListCopier.copy(coupons)) }
      }
      return result
    }
    DebugLog.debug(TAG, "coupon already saved")
    return false
  }

  /**
   * Describes the list of coupons. (Uses the toString() of Coupon.)
   *
   * @return Joined string of the coupons.
   */
  private fun describeCoupons(): String {
    // An empty storage yields an empty string.
    return coupons.toList().joinToString(" ") { it.toString() }.trim()
  }

  /**
   * Checks if the storage contains a certain coupon.
   *
   * @param coupon The coupon to check.
   * @return `true` if the storage contains the given coupon, `false` otherwise.
   */
  fun containsCoupon(coupon: Campaign?): Boolean {
    // make sure we have loaded the coupons
    awaitLoad()

    // Null is never contained, but the load is still started first.
    return coupon != null && coupons.contains(coupon)
  }

  // Every read returns a fresh copy, so changes by callers do not reach the storage.
  val couponList: List<Campaign>
    get() = ListCopier.copy(coupons)

  /**
   *
   * Loads coupons from store.
   *
   * @return `true`, if the coupons have been loaded, `false` otherwise. Returns `true` if
   * the coupons were previously loaded.
   */
  fun load(): Boolean {
    // do nothing if the coupons have been loaded already or a load is still running
    if (loaded || (loading?.count ?: 0L) > 0L) {
      return true
    }

    DebugLog.debug(TAG, "trying to load coupons")
    val latch = CountDownLatch(1)
    loading = latch

    // The file is read on the IO dispatcher. The result reaches callers only through the
    // listeners, not through the return value.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        ObjectInputStream(context.openFileInput(storageTag)).use { inputStream ->
          @Suppress("UNCHECKED_CAST")
          val list: List<Campaign>? = inputStream.readObject() as List<Campaign>?
          val updated = ArrayList<Campaign>()
          // A stored null list leaves the coupons untouched and loaded stays false.
          list?.let { couponList ->
            DebugLog.debug(TAG, "coupons loaded from storage: " + couponList.size)
            for (coupon: Campaign in couponList) {
              // Outdated coupons are dropped here and disappear from the file with the next save.
              if (!coupon.isOutdated) {
                DebugLog.debug(TAG, coupon.toStringExtended())
                updated.add(coupon)
                htmlCache[coupon.htmlUrl] = Pair.create(Long.MAX_VALUE, coupon.cachedHtml)
              } else {
                DebugLog.debug(TAG, "outdated coupon removed")
              }
            }
            // Contents are replaced in place, so the list object itself never changes.
            coupons.clear()
            coupons.addAll(updated)
            DebugLog.debug(TAG, "coupons after cleanup: " + coupons.size)
            DebugLog.debug(TAG, String.format("coupons in storage: [%s]", describeCoupons()))
            loaded = true
          }
        }
      } catch (e: FileNotFoundException) {
        // don't log this as an error - it's ok if the file can't be found
        coupons.clear()
        // A missing file means no coupons were stored yet, so this counts as loaded and is not
        // retried.
        loaded = true
      } catch (e: ClassNotFoundException) {
        // On read errors loaded stays false, so the next add, contains or remove call tries again.
        DebugLog.error(TAG, "unable to read stored coupons: " + e.message)
      } catch (e: IOException) {
        DebugLog.error(TAG, "unable to read stored coupons: " + e.message)
      } finally {
        latch.countDown()
      }
      // Listeners are notified on the main thread after every outcome, including failures.
      withContext(Dispatchers.Main) {
        super.notify { it(ListCopier.copy(coupons)) }
      }
    }
    return true
  }

  /**
   * Starts the load if needed and blocks until it has finished, so the list holds the stored
   * coupons.
   */
  fun awaitLoad() {
    if (!loaded) {
      load()
      loading?.await()
    }
  }

  /**
   * Removes a single coupon from the coupon storage.
   *
   * @param coupon The coupon to remove.
   * @return `true` if the coupon was removed or it hasn't contain in the list, `false` if the
   * coupon coudn't be removed
   */
  fun removeCoupon(coupon: Campaign): Boolean {
    // make sure we have loaded the coupons
    awaitLoad()
    // removeIfPresent also returns true for an absent coupon, so save runs in that case too.
    return removeIfPresent(coupon) && save()
  }

  /**
   * Removes a coupon from the list of coupons if the coupon is in the list.
   * @param coupon a coupon
   * @return `true` if the coupon was removed.
   */
  fun removeIfPresent(coupon: Campaign): Boolean {
    if (coupons.contains(coupon)) {
      DebugLog.debug(TAG, "removing coupon")
      val coupon: Boolean = coupons.remove(coupon)
      if (coupon) {
        // hand a copy of the coupons to every listener
        notify { it(ListCopier.copy(coupons)) }
      }
      return coupon
    }
    // coupon wasn't in the list
    DebugLog.debug(TAG, "coupon was not in list")
    // An absent coupon counts as success.
    return true
  }

  /**
   *
   * Saves coupons to store.
   *
   * @return `true`, if the coupons have been stored, `false` otherwise.
   */
  fun save(): Boolean {
    DebugLog.debug(TAG, "trying to save coupons")
    // The write runs asynchronously. This method returns true before it finishes, and IO failures
    // are only logged.
    val snapshot = ArrayList(coupons)
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Each save rewrites the whole list into the private app file.
        ObjectOutputStream(context.openFileOutput(storageTag, Context.MODE_PRIVATE)).use { objectOutputStream ->
          objectOutputStream.writeObject(snapshot)
          DebugLog.debug(TAG, "coupons saved")
        }
      } catch (e: IOException) {
        DebugLog.error(TAG, "unable to store coupons: " + e.message)
        e.printStackTrace()
      }
    }
    return true
  }

  companion object Factory {

    private const val TAG = "CouponStorage"

    private const val storageTag = "ct_coupon_storage"

    /**
     * Keyed by htmlUrl and shared by all instances. load fills it for every coupon it keeps.
     */
    val htmlCache: MutableMap<String?, Pair<Long, String?>> = HashMap()

    private var INSTANCE: CouponStorage? = null

    @JvmStatic
    @Synchronized
    fun getInstance(applicationContext: Context): CouponStorage {
      // Created once. The context passed on later calls is ignored.
      if (INSTANCE == null) {
        INSTANCE = CouponStorage(applicationContext)
      }
      return INSTANCE!!
    }

  }

}
