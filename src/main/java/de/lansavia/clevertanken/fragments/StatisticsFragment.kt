/*
 * Shows three statistics pages (search, city and price) in a ViewPager2, with a Compose segmented
 * control on top to switch between them. The selected tab lives in the activity-scoped
 * StatisticsViewModel.selectedTab as a string "0" to "2". Swiping the pager and tapping the
 * control both write that value, and its observer moves the pager, logs analytics and refreshes
 * the page that becomes visible. Before any view exists, onCreate copies the shared search filter,
 * slider range and location coordinates into the statistics ViewModel and starts loading cities.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.PagerScreenBinding
import de.lansavia.clevertanken.ClTankSwitchHolder
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.composables.base.Option
import de.lansavia.clevertanken.composables.base.SegmentedControl
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.fragments.statistics.CityStatisticsFragment
import de.lansavia.clevertanken.fragments.statistics.PriceStatisticsFragment
import de.lansavia.clevertanken.fragments.statistics.SearchStatisticsFragment
import de.lansavia.clevertanken.fragments.statistics.StatisticsBaseFragment
import de.lansavia.clevertanken.viewmodel.MainViewModel
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel
import app.resid.StringIds
import app.resid.ViewIds
import app.settings.FusedLocationProvider

class StatisticsFragment : ViewBindingFragment<PagerScreenBinding>() {
  companion object

  private val sharedViewModel: MainViewModel by obtainMainViewModel()
  private val statisticsViewModel: StatisticsViewModel by activityViewModels()

  /**
   * Starts at -1, which matches no page, so the first tab that is handled is always tracked and
   * refreshed.
   */
  private var selectedPosition = -1

  override fun getClickIds(): List<ToolBarAction> =
    listOf(ClTankSwitchHolder.getSwitchAction())

  override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
    PagerScreenBinding.inflate(inflater, container, false)

  override fun bindView(view: View) = PagerScreenBinding.bind(view)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val data = sharedViewModel.searchFilter
    val locationProvider = FusedLocationProvider.getInstance(requireContext())
    // Requires searchFilter to hold a value by now, or the !! throws. A current-location search
    // sends the localized "current location" text as the query, and any other search sends the
    // location the user entered.
    val query = if (data.value!!.searchMethod == SuchMethode.AKTUELLER_STANDORT) {
      getString(StringIds.current_location)
    } else {
      data.value!!.specifiedSearchLocation
    }
    // Unset slider bounds are sent as 0f. The coordinates are read from the provider as they stand
    // now, because the refreshLocation call in onStart runs only after onCreate.
    statisticsViewModel.setSearchParams(
      query,
      sharedViewModel.sliderStart ?: 0f,
      sharedViewModel.sliderEnd ?: 0f,
      data.value!!.currentFuelType,
      locationProvider.latitude,
      locationProvider.longitude,
    )
    statisticsViewModel.refreshCities()
  }

  override fun onResume() {
    super.onResume()
    adHost.onIndexSelected(ViewIds.viewAp)
  }

  override fun onStart() {
    super.onStart()
    val locationProvider = FusedLocationProvider.getInstance(requireContext())
    locationProvider.refreshLocation()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val pageAdapter = StatisticsFragmentAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
    with(requireBinding.viewPager) {
      adapter = pageAdapter
      // With three pages and a limit of 2, every other page is within reach of any current page
      // (for example 0 to 2), so all three pages stay alive.
      offscreenPageLimit = 2
      // Restores the tab kept in the activity-scoped ViewModel. A null or non-numeric value falls
      // back to page 0. The jump happens before the page callback is registered and does not
      // animate.
      val previouslySelectedTab = statisticsViewModel.selectedTab.value?.toIntOrNull() ?: 0
      setCurrentItem(previouslySelectedTab, false)
    }
    requireBinding.viewPager.registerOnPageChangeCallback(object :
      ViewPager2.OnPageChangeCallback() {
      // Stores the page as a string so it uses the same ids as the segmented control options.
      override fun onPageSelected(position: Int) {
        statisticsViewModel.setSelectedTab(position.toString())
      }
    })
    with(requireBinding.overlayCompose){
      setCTContent(drive) {
        // The ids must equal the pager positions as strings, because the selection is found by id
        // equality with selectedTab. If no option matches, selected is null.
        val options = listOf(
          Option("0", getString(StringResourceIds.statistics_tab_search)),
          Option("1", getString(StringResourceIds.statistics_tab_city)),
          Option("2", getString(StringResourceIds.statistics_tab_price)),
        )

        val selectedOption by statisticsViewModel.selectedTab.observeAsState()

        Box(Modifier.padding(0.dp)) {
          SegmentedControl(
            options = options,
            selected = options.find { it.id == selectedOption },
            onSelectedChange = { statisticsViewModel.setSelectedTab(it.id) }
          )
        }
      }
    }
    // Registered with the view lifecycle, so it stops with the view and receives the current value
    // again when the view is recreated.
    statisticsViewModel.selectedTab.observe(viewLifecycleOwner, ::handleTabSelection)
  }

  private fun handleTabSelection(selectedItem: String?) {
    // Throws on null or non-numeric values. The writes shown here store only "0", "1" or "2".
    val selectedTab = selectedItem!!.toInt()
    requireBinding.viewPager.currentItem = selectedTab

    selectTab(selectedTab)
  }

  private fun selectTab(selectedTab: Int) {
    // Notifications for the tab that was already handled do not track or refresh a second time.
    // The position is still recorded in every case.
    if (selectedPosition != selectedTab) {
      when (selectedTab) {
        0 -> AnalyticsManager.trackActivity(requireActivity(), StringIds.analytics_statistics_search)
        1 -> AnalyticsManager.trackActivity(requireActivity(), StringIds.analytics_statistics_city)
        2 -> AnalyticsManager.trackActivity(requireActivity(), StringIds.analytics_statistics_price)
      }
      // The page may not exist yet, and the null result then fails the type check, so the refresh
      // is skipped. Fragments that are not StatisticsBaseFragment are never refreshed.
      if ((requireBinding.viewPager.adapter as StatisticsFragmentAdapter).getExistingFragment(selectedTab) is StatisticsBaseFragment) {
        ((requireBinding.viewPager.adapter as StatisticsFragmentAdapter).getExistingFragment(selectedTab)
          as StatisticsBaseFragment).refreshContent()
      }
    }
    selectedPosition = selectedTab
  }

  inner class StatisticsFragmentAdapter(
    private val fm: FragmentManager,
    owner: Lifecycle,
  ) : FragmentStateAdapter(fm, owner) {
    // Pages created so far, by position
    private val fragmentCache: MutableMap<Int, Fragment> = LinkedHashMap()

    /**
     * Must match the three options and the branches of getOrCreateFragment. Any position of 2 or
     * more creates the price page.
     */
    override fun getItemCount(): Int {
      return 3
    }

    override fun createFragment(position: Int): Fragment {
      return getOrCreateFragment(position)
    }

    /**
     * Keeps one instance per position for as long as this adapter lives, so a repeated
     * createFragment call for the same position returns the cached page.
     */
    private fun getOrCreateFragment(position: Int) = fragmentCache.getOrPut(position) {
      when (position) {
        0 -> SearchStatisticsFragment.newInstance()
        1 -> CityStatisticsFragment.newInstance()
        else -> PriceStatisticsFragment.newInstance()
      }
    }

    // Pages the fragment manager restores from saved state never pass through createFragment, so
    // they are not cached; the pager keeps every page under the tag "f" + item id.
    fun getExistingFragment(position: Int): Fragment? =
      fragmentCache[position] ?: fm.findFragmentByTag("f${getItemId(position)}")
  }
  /**
   * Supplies the toolbar title string id.
   */
  override fun getScreenId(): Int? = StringIds.statistics_toolbar_title
  override fun getTitleText(): String = getString(StringIds.statistics_title)
}
