/*
 * Wraps the statistics calls of CleverTankenService for callers that expect a ChargingCallback.
 * Each fetch method passes the request on with a small adapter callback. On success the adapter
 * forwards the data; on error it forwards a fixed error and null. City lists also get deduplicated
 * by id, saved as JSON with a timestamp in the default SharedPreferences, and stored in `cities`,
 * which is loaded from that cache when the single instance is created. The instance comes from
 * getInstance, which builds it once with the first context passed.
 */
package de.lansavia.clevertanken.repository

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService
import de.lansavia.clevertanken.backend.tanken.model.statistics.City
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import de.lansavia.clevertanken.base.auth.AuthRepository
import charging.ChargingCallbacks
import org.joda.time.LocalDate
import java.util.Date

class StatisticsRepository private constructor(private val context: Context) : ChargingCallbacks() {

    companion object {
        const val CACHE_SIZE = 8

        private var instance: StatisticsRepository? = null

        /**
         * The first call's context is kept for the instance's whole lifetime; later calls ignore
         * their argument and return the same object.
         */
        fun getInstance(applicationContext: Context): StatisticsRepository {
            if (instance == null) {
                instance = StatisticsRepository(applicationContext)
            }

            return instance!!
        }

        /**
         * Returns the parsed list only if both the JSON string and a timestamp of zero or more are
         * stored; otherwise, or if parsing throws, it returns null. For example, data saved
         * without a date (timestamp -1) yields null.
         */
        private fun readCities(context: Context): List<City>? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

            val json = preferences.getString("pref.cities.data", null)
            val timestamp = preferences.getLong("pref.cities.date", -1L)

            if (json != null && timestamp > -1L) {
                try {
                    // With a TypeToken type, Gson's fromJson gives back an untyped result, hence
                    // the cast; the token is what makes Gson build City elements rather than maps.
                    @Suppress("unchecked_cast")
                    return Gson().fromJson(json, CitiesTypeToken().type) as List<City>
                } catch (e: Exception) {
                    // noop
                }
            }

            if (json != null) {
                // The current time is read here, but the age of the cached data is not evaluated.
                Date().time
            }

            return null
        }

        /**
         * Stores the current time next to the data, so that readCities accepts it on the next
         * start.
         */
        private fun writeCities(context: Context, data: List<City>?) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)

            val editor = preferences.edit()
            editor.putLong("pref.cities.date", Date().time)
            editor.putString("pref.cities.data", Gson().toJson(data))
            editor.apply()
        }

        /**
         * A subclass is needed so that the List<City> type argument survives erasure and Gson can
         * read it.
         */
        private class CitiesTypeToken : TypeToken<List<City>>()
    }

    private val service = CleverTankenService(context, AuthRepository.getInstance(context))

    /**
     * Read once at construction; only CityListCallback replaces it, after a successful city fetch
     * that also rewrites the cache.
     */
    var cities: List<City> = readCities(context)
            ?: emptyList() // Cities cached in the SharedPreferences, or none.
        private set

    /**
     * Returns at once; the caller's callback fires later from the service through the adapter.
     */
    fun fetchAggregatedStatistics(id: Int, startDate: LocalDate, endDate: LocalDate, callback: ChargingCallbacks.ChargingCallback<Any?>) {
        service.getStatisticsAggregated(id, startDate, endDate, AggregatedCallback(callback))
    }

    /**
     * The callback may be null; the fetch then only refreshes the cache and `cities`.
     */
    fun fetchCityStatistics(callback: ChargingCallbacks.ChargingCallback<Any?>?) {
        service.getStatisticsCity(CityListCallback(callback, this))
    }

    fun fetchCurrentStatistics(id: Int, callback: ChargingCallbacks.ChargingCallback<Any?>) {
        service.getStatisticsCurrent(id, CurrentCallback(callback))
    }

    fun fetchHistoryStatistics(id: Int, city: City, startDate: LocalDate, endDate: LocalDate, intraDay: Boolean, state: Boolean, country: Boolean, callback: ChargingCallbacks.ChargingCallback<Any?>) {
        service.getStatisticsHistory(id, city, startDate, endDate, intraDay, state, country, HistoryCallback(callback))
    }

    /**
     * The status code is ignored and success is reported with whatever data arrived, null
     * included. On error the service's details are dropped and the caller gets code -10 with empty
     * strings and null data.
     */
    class AggregatedCallback(private val callback: ChargingCallbacks.ChargingCallback<Any?>) : ServiceCallback<List<PriceData>> {
        override fun onSuccess(statusCode: Int, data: List<PriceData>?) {
            onAggregatedLoaded(statusCode, data)
        }

        override fun onError(error: BaseService.Error?) {
            this.callback.onResult(ChargingCallbacks.ChargingError.error(-10, "", ""), null)
        }

        fun onAggregatedLoaded(status: Int, data: List<*>?) {
            this.callback.onResult(ChargingCallbacks.ChargingError.success(false), data)
        }
    }

    /**
     * Behaves like AggregatedCallback for the current-price request.
     */
    class CurrentCallback(private val callback: ChargingCallbacks.ChargingCallback<Any?>) : ServiceCallback<List<PriceData>> {
        override fun onSuccess(statusCode: Int, data: List<PriceData>?) {
            onCurrentLoaded(statusCode, data)
        }

        override fun onError(error: BaseService.Error?) {
            this.callback.onResult(ChargingCallbacks.ChargingError.error(-10, "", ""), null)
        }

        fun onCurrentLoaded(status: Int, data: List<*>?) {
            this.callback.onResult(ChargingCallbacks.ChargingError.success(false), data)
        }
    }

    /**
     * Keeps the repository so that a loaded list can replace its cache and `cities`.
     */
    class CityListCallback(private val callback: ChargingCallbacks.ChargingCallback<Any?>?, private val repository: StatisticsRepository) : ServiceCallback<List<City>> {
        override fun onSuccess(statusCode: Int, data: List<City>?) {
            onCityListLoaded(statusCode, data)
        }

        override fun onError(error: BaseService.Error?) {
            this.callback?.onResult(ChargingCallbacks.ChargingError.error(-10, "", ""), null)
        }

        /**
         * A null list becomes an empty one, which still overwrites the stored cities and the
         * SharedPreferences cache.
         */
        fun onCityListLoaded(status: Int, data: List<City>?) {
            val localData = if (data == null) {
                emptyList<City>()
            } else {
                // We have to eliminate duplicates in the data, by id:
                val seen = HashSet<Any?>()
                val filtered = ArrayList<City>()

                data.forEach {
                    // HashSet.add returns false for an id already seen, so the first city with
                    // each id wins and order is kept: ids 3, 5, 3, 7 give 3, 5, 7.
                    if (seen.add(it.id)) {
                        filtered.add(it)
                    }
                }

                filtered
            }

            // Cache, field and caller all receive the same filtered list.
            writeCities(repository.context, localData)
            repository.cities = localData

            this.callback?.onResult(ChargingCallbacks.ChargingError.success(false), localData)
        }
    }

    /**
     * Passes the HistorySet through unchanged, with the same error handling as the other adapters.
     */
    class HistoryCallback(private val callback: ChargingCallbacks.ChargingCallback<Any?>) : ServiceCallback<HistorySet> {
        override fun onSuccess(statusCode: Int, data: HistorySet?) {
            onHistoryLoaded(statusCode, data)
        }

        override fun onError(error: BaseService.Error?) {
            this.callback.onResult(ChargingCallbacks.ChargingError.error(-10, "", ""), null)
        }

        fun onHistoryLoaded(status: Int, data: HistorySet?) {
            this.callback.onResult(ChargingCallbacks.ChargingError.success(false), data)
        }
    }
}
