/*
 * Shows the news list in Compose and fills it from NewsViewModel LiveData, which is turned into
 * state. Inline and banner ads each report visibility to their own AdViewTrackingHelper. Both
 * helpers reset their tracking on pause. Every resume reloads the news and selects the news
 * navigation index. Tapping an item either opens a dialog or navigates to NewsDetailFragment with
 * the item in its arguments.
 */
package de.lansavia.clevertanken.fragments.news

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import de.lansavia.clevertanken.ClTankSwitchHolder
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.news.model.News
import de.lansavia.clevertanken.backend.news.model.Type
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.composables.news.NewsListComposable
import de.lansavia.clevertanken.dialogs.OkDialog
import de.lansavia.clevertanken.fragments.ComposeBindingFragment
import de.lansavia.clevertanken.tools.AdViewTrackingHelper
import de.lansavia.clevertanken.viewmodel.NewsViewModel
import di.provideDisplayableStation
import app.resid.StringIds
import app.resid.ViewIds

class NewsListFragment : ComposeBindingFragment() {
    /**
     * Lazy and scoped to this fragment, so the same NewsViewModel survives recomposition and
     * configuration changes.
     */
    private val viewModel: NewsViewModel by lazy { ViewModelProvider(this).get(NewsViewModel::class.java) }
    /**
     * Separate helpers per placement, so visibility tracking for the inline list ad and the banner
     * ad stays independent.
     */
    private val listAdLoader: AdViewTrackingHelper by lazy {
        AdViewTrackingHelper(
            requireActivity().application,
            Advertisement.AdPlacement.NEWS_LIST,
            { provideDisplayableStation(requireActivity().application) }
        )
    }
    private val detailAdLoader: AdViewTrackingHelper by lazy {
        AdViewTrackingHelper(
            requireActivity().application,
            Advertisement.AdPlacement.NEWS_BANNER,
            { provideDisplayableStation(requireActivity().application) }
        )
    }

    override fun getScreenId(): Int? = StringIds.newsListTitle

    @Composable
    override fun Content() {
        // observeAsState starts as null until the LiveData emits, so every value below must handle
        // null.
        val newsState by viewModel.getNews().observeAsState()
        val isLoadingState by viewModel.getLoadingLive().observeAsState()
        val errorState by viewModel.getError().observeAsState()
        val activity = requireActivity()
        val isOnlineState by viewModel.getOnlineLive().observeAsState()
        val newsListAdState by viewModel.getNewsListAd().observeAsState()
        val newsBannerAdState by viewModel.getNewsBannerAd().observeAsState()

        val newsList = newsState
        // A null or false loading value both show as not refreshing; isOnline below follows the
        // same rule.
        val isLoading = isLoadingState == true
        val error = errorState
        val listAd = newsListAdState
        val bannerAd = newsBannerAdState
        val isOnline = isOnlineState == true

        NewsListComposable(
            list = newsList?.filterNotNull(),
            isRefreshing = isLoading,
            error = error,
            activity = activity,
            inlineAdvertisement = listAd,
            bannerAdvertisement = bannerAd,
            showAds = isOnline,
            onClicked = { openNews(it) },
            onRefresh = { viewModel.loadNews() },
            onInlineAdVisible = { listAdLoader.onVisible(it) },
            onInlineAdInvisible = { listAdLoader.resetVisibility(it) },
            onBannerAdVisible = { detailAdLoader.onVisible(it) },
            onBannerAdInvisible = { detailAdLoader.resetVisibility(it) }
        )
    }

    override fun getClickIds(): List<ToolBarAction> =
        listOf(ClTankSwitchHolder.getSwitchAction())

    override fun getTitleText(): String {
        return getString(StringIds.newsTitle)
    }

    override fun onPause() {
        super.onPause()
        // Resets both helpers so visibility counted before the pause is not carried into the next
        // resume.
        listAdLoader.resetTracking()
        detailAdLoader.resetTracking()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only the first, so returning from the detail screen also
        // fetches again.
        viewModel.loadNews()
        adHost.onIndexSelected(ViewIds.navigationNews)
    }

    private fun openNews(news: News) {
        // Start info news open in a dialog instead of the detail screen
        if (news.type === Type.STARTINFO) {
            val instance = OkDialog.OkDialogFactory
            instance.show(
                null,
                childFragmentManager,
                getString(StringResourceIds.startInfoTitle),
                news.content
            )
        } else {
            // The item travels serialized in the Bundle from createArguments, which is where
            // NewsDetailFragment reads it.
            findNavController().navigate(
                IdResources.newsDetail, NewsDetailFragment.createArguments(news)
            )
        }
    }

    companion object
}
