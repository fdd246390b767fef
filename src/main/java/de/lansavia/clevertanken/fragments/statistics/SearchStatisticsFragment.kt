/*
 * Shows a ranked list of current price data from the shared StatisticsViewModel, with the entry
 * whose id is "current.search" selected and scrolled to the top. The currentData observer set up
 * in onCreate calls onSearchResultsReceived, and filter changes arrive through onChanged; both end
 * in updateAdapter followed by scrollToSearch. refreshContent asks the view model for current data
 * with callbacks for a result, for clearing and asking to reload, and for an error. The lateinit
 * adapter, layoutManager and binding are set up in onCreateView.
 */
package de.lansavia.clevertanken.fragments.statistics

import app.adapter.StatisticRankingAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListDetailBinding
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.tools.DividerItemDecoration
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel

class SearchStatisticsFragment : StatisticsBaseFragment(),
    StatisticsViewModel.StatisticsFilter.FilterListener {

    private lateinit var binding: ListDetailBinding
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: StatisticRankingAdapter
    /**
     * Reset to 0 in onStart and raised by one for each non-empty load result.
     */
    private var pageCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.currentData.observe(
            this,
            Observer {
                // The observer uses the fragment's lifecycle, not the view's, and casts the
                // untyped value to a nullable PriceData list.
                @Suppress("UNCHECKED_CAST")
                onSearchResultsReceived(it as List<PriceData>?)
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListDetailBinding.inflate(inflater, container, false)

        adapter = StatisticRankingAdapter(1)
        // Selects the "current.search" entry before any data arrives, so it is highlighted as soon
        // as rows come in.
        adapter.selectById("current.search")
        binding.recyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        layoutManager.setAutoMeasureEnabled(true)
        binding.recyclerView.layoutManager = layoutManager

        binding.recyclerView.addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL, R.drawable.list_divider))

        // Show the city filter together with all of its parent views
        binding.headerBinding.distanceFilter.visibility = View.VISIBLE
        // Walks up from the header's distanceFilter and makes every ancestor visible as well.
        for (view in binding.headerBinding.distanceFilter.getAncestors()) {
            view.visibility = View.VISIBLE
        }

        bindViews(
            binding.headerBinding,
            binding.footerBinding.container,
            binding.emptyText,
            savedInstanceState
        )

        // Layout
        with(filterViews) {
            // Year, fuel and brand filters are shown, but fuel and brand are disabled, so they
            // display values that cannot be changed here.
            yearFilter.visibility = View.VISIBLE
            distanceFilter.visibility = View.GONE
            fuelFilter.visibility = View.VISIBLE
            brandFilter.visibility = View.VISIBLE
            ageFilter.visibility = View.GONE
            priceFilter.visibility = View.GONE
            fuelFilter.isEnabled = false
            brandFilter.isEnabled = false
        }

        // Restores the scroll position saved under the same key by onSaveInstanceState; nothing
        // happens on a fresh start.
        if ( (savedInstanceState != null) &&
            savedInstanceState.containsKey("key.layoutmanagerstate") ) {
            binding.recyclerView.layoutManager!!.onRestoreInstanceState(
                savedInstanceState.getParcelable("key.layoutmanagerstate"))
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Loads only when the view model has no current rows yet.
        if ((viewModel.currentData.value as List<*>?).isNullOrEmpty()) {
            refreshContent()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (binding.recyclerView.layoutManager != null) {
            // This state is what lets onCreateView return the list to the same scroll position.
            outState.putParcelable("key.layoutmanagerstate",
                binding.recyclerView.layoutManager!!.onSaveInstanceState())
        }
    }

    override fun onPageSelected() { }

    override fun onStart() {
        super.onStart()
        pageCount = 0
    }

    /**
     * Unlike the city list, every property change with rows present only redraws the list and
     * selects "current.search" again; only an empty list triggers refreshContent.
     */
    override fun onChanged(property: Int) {
        super.onChanged(property)
        @Suppress("UNCHECKED_CAST")
        val data = viewModel.currentData.value as List<PriceData>? ?: emptyList()
        if (data.isNotEmpty()) {
            updateAdapter(data)
            scrollToSearch("current.search")
        } else {
            refreshContent()
        }
    }

    override fun refreshContent() {
        viewModel.loadCurrent(viewLifecycleOwner,
            { result -> onLoadMoreResult(result)},
            { onRefresh() },
            { onLoadError() })
    }

    /**
     * The adapter receives the rows along with the filter and the view model's longitude and
     * latitude.
     */
    private fun updateAdapter(data: List<PriceData>?) {
        adapter.setData(data,
            viewModel.filter,
            viewModel.longitude,
            viewModel.latitude)
    }

    /**
     * The empty flag is true when the load returned nothing; progress and no-data views are hidden
     * in both cases.
     */
    private fun onLoadMoreResult(empty: Boolean) {
        setNoDataVisible(false)
        hideProgress()
        if (!empty) {
            pageCount += 1
        }
    }

    /**
     * Clears the rows in the view model and the adapter and shows the empty text. It reloads only
     * after the user confirms the dialog.
     */
    private fun onRefresh() {
        viewModel.clearCurrent()
        adapter.clear()
        setNoDataVisible(true)
        hideProgress()
        showConfirmDialog( object: StatisticsBaseFragment.ConfirmCallback {
            override fun onConfirm() {
                refreshContent()
            }
        })
    }

    /**
     * On error the no-data text is hidden and progress is shown again.
     */
    private fun onLoadError() {
        setNoDataVisible(false)
        showProgress()
    }

    /**
     * A null list becomes empty. An empty list is still handed to the adapter before the no-data
     * text is shown.
     */
    private fun onSearchResultsReceived(data: List<PriceData>?) {
        val preselectedItem = data?.let { ArrayList(it) } ?: emptyList()

        updateAdapter(preselectedItem)
        if (preselectedItem.isNotEmpty()) {
            scrollToSearch("current.search")
        }
        else {
            setNoDataVisible(true)
        }
    }

    /**
     * Selects the entry with this id, then scrolls so its row sits at the very top, offset 0.
     */
    private fun scrollToSearch(topOfItem: String) {
        adapter.selectById(id = topOfItem)
        val index = adapter.positionOf(topOfItem)
        layoutManager.scrollToPositionWithOffset(index, 0)
    }

    companion object {
        fun newInstance() =
            SearchStatisticsFragment().apply {
                // Arguments are set to an empty bundle.
                arguments = Bundle().apply { }
            }
    }
}
