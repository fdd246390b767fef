/*
 * Loads the news list through NewsRepository and exposes the news, a load error and two ad slots
 * as LiveData. After a successful load, applyAds stores each placement's ad in the AdManager under
 * the current drive, or removes it, and bindAds reads both slots back for the UI. The ad listener
 * re-runs bindAds when an ad changes for the current drive. Loading state comes from
 * BaseViewModel's begin and end counter, which wraps each loadNews call.
 */
package de.lansavia.clevertanken.viewmodel

import app.resid.AdPlacementCallback
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import charging.ChargingCallbacks
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.model.DataLoadError
import de.lansavia.clevertanken.backend.news.model.News
import de.lansavia.clevertanken.backend.news.model.NewsResponse
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.repository.NewsRepository
import de.lansavia.clevertanken.tools.FakeAds

class NewsViewModel(application: Application) : BaseViewModel(application) {
    private val repository: NewsRepository = NewsRepository(application.applicationContext)
    private val news = MutableLiveData<List<News?>?>()
    private val error = MutableLiveData<DataLoadError?>()
    private val newsListAd = MutableLiveData<Advertisement?>()
    private val newsBannerAd = MutableLiveData<Advertisement?>()
    private val adListener = object : AdPlacementCallback {
        override fun onAdPlacement(
            adPlacement: Advertisement.AdPlacement,
            drive: Drive,
            advertisement: Advertisement?
        ) {
            // Uses reference identity, so ads are reloaded only when the callback's drive is the
            // same object as the current one.
            if (drive === getCurrentDrive()) {
                reloadAds()
            }
        }
    }

    private fun getCurrentDrive(): Drive = getDrive()

    private fun reloadAds() {
        bindAds()
    }

    /**
     * For each placement, uses a fake ad when fake ads are enabled, otherwise the campaign from
     * the response. A null result removes any stored ad for that placement and drive, so stale ads
     * do not stay visible.
     */
    private fun applyAds(response: NewsResponse) {
        val drive = getDrive()
        val useFakeAds = FakeAds.isFakeAdsEnabled(getApplication())
        val listAd: Advertisement? = useFakeAds
            .let {
                if (it) FakeAds.fakeAdFor(
                    getApplication(),
                    Advertisement.AdPlacement.NEWS_LIST
                ) else response.parsedListCampaign
            }
        if (listAd != null) {
            getMapProvider().putAd(
                Advertisement.AdPlacement.NEWS_LIST,
                drive,
                listAd
            )
        } else {
            getMapProvider().removeAd(
                Advertisement.AdPlacement.NEWS_LIST,
                drive
            )
        }
        val bannerAd: Advertisement? = useFakeAds
            .let {
                if (it) FakeAds.fakeAdFor(
                    getApplication(),
                    Advertisement.AdPlacement.NEWS_BANNER
                ) else response.parsedBannerCampaign
            }
        if (bannerAd != null) {
            getMapProvider().putAd(
                Advertisement.AdPlacement.NEWS_BANNER,
                drive,
                bannerAd
            )
        } else {
            getMapProvider().removeAd(
                Advertisement.AdPlacement.NEWS_BANNER,
                drive
            )
        }
        // Reads the stored ads back, rather than publishing listAd and bannerAd directly.
        bindAds()
    }

    /**
     * Relies on driveLive having been filled by BaseViewModel's initializer before this class's
     * code runs.
     */
    private fun getDrive(): Drive = getDriveLive().value!!

    /**
     * Ends loading first, so the counter is balanced on both success and failure.
     */
    private fun handleLoadResult(result: ChargingCallbacks.PaymentResult) {
        endLoading()
        val data = result.data as NewsResponse?
        if (result.status.isSuccess && data != null) {
            error.value = null
            news.value = data.news
            applyAds(data)
        } else {
            // On failure, the news already shown is kept and only the error is set.
            error.value = DataLoadError.FAILED_REQUEST
        }
    }

    /**
     * Publishes whatever the AdManager holds for each placement under the current drive.
     */
    private fun bindAds() {
        newsListAd.setValueIfChanged(
            getMapProvider().getAd(
                getApplication(),
                Advertisement.AdPlacement.NEWS_LIST,
                getDrive()
            )
        )
        newsBannerAd.setValueIfChanged(
            getMapProvider().getAd(
                getApplication(),
                Advertisement.AdPlacement.NEWS_BANNER,
                getDrive()
            )
        )
    }

    fun getError(): LiveData<DataLoadError?> {
        return this.error
    }

    fun getNews(): LiveData<List<News?>?> {
        return this.news
    }

    override fun onCleared() {
        super.onCleared()
        getMapProvider().unregisterListener(adListener)
    }

    fun getNewsBannerAd(): LiveData<Advertisement?> {
        return this.newsBannerAd
    }

    fun getNewsListAd(): LiveData<Advertisement?> {
        return this.newsListAd
    }

    /**
     * Each call adds one to the loading counter, and handleLoadResult removes it when the
     * repository emits.
     */
    fun loadNews() {
        beginLoading()
        repository.loadNews()
            .observeForever(object : Observer<ChargingCallbacks.PaymentResult?> {
                override fun onChanged(value: ChargingCallbacks.PaymentResult?) {
                    handleLoadResult(value!!)
                }
            })
    }

    /**
     * Runs after BaseViewModel's init, so driveLive already holds a drive when bindAds reads it.
     */
    init {
        getMapProvider().registerListener(adListener)
        bindAds()
    }
}
