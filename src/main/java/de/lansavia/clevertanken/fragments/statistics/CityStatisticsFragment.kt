/*
 * Shows a ranked list of aggregated per-city price data from the shared StatisticsViewModel, with
 * the filter's city selected and scrolled to the top. Data reaches the list two ways: the
 * aggregatedData observer set up in onCreate calls onCitiesReceived, and filter changes arrive
 * through onChanged, and both end in updateAdapter followed by selectCity. refreshContent asks the
 * view model to load and passes three callbacks: one for a result, one that clears everything and
 * asks to reload, and one for an error. These paths use the adapter, layoutManager and binding
 * that onCreateView sets up.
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
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import app.ui.binding.ListDetailBinding
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.tools.DividerItemDecoration
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import java.util.Locale

class CityStatisticsFragment : StatisticsBaseFragment(),
    StatisticsViewModel.StatisticsFilter.FilterListener,
    ObservableScrollViewCallbacks {

    /**
     * Reset to 0 in onStart and raised by one for each non-empty load result.
     */
    private var pageCount = 0
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: StatisticRankingAdapter
    private lateinit var binding: ListDetailBinding
    /**
     * The observer is tied to the fragment's own lifecycle, not the view's, and casts the untyped
     * LiveData value to a nullable PriceData list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.aggregatedData.observe(
            this,
            Observer {
                @Suppress("UNCHECKED_CAST")
                onCitiesReceived(it as List<PriceData>?)
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListDetailBinding.inflate(inflater, container, false)
        adapter = StatisticRankingAdapter(2)
        // Pre-selects the filter's city by its lowercased name before any data arrives; the !!
        // calls throw if the filter has no city or the city has no name.
        adapter.selectById(viewModel.filter.city!!.name!!.lowercase(Locale.getDefault()))
        binding.recyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        layoutManager.setAutoMeasureEnabled(true)
        binding.recyclerView.layoutManager = layoutManager

        binding.recyclerView.addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL, R.drawable.list_divider))
        // The header, footer and empty-text views go to the base class before the filter
        // visibility block below runs.
        bindViews(
            binding.headerBinding,
            binding.footerBinding.container,
            binding.emptyText,
            savedInstanceState
        )

        // Layout
        with(filterViews) {
            // The city ranking shows the distance, age and price filters and hides the year, fuel
            // and brand filters.
            yearFilter.visibility = View.GONE
            distanceFilter.visibility = View.VISIBLE
            fuelFilter.visibility = View.GONE
            brandFilter.visibility = View.GONE
            ageFilter.visibility = View.VISIBLE
            priceFilter.visibility = View.VISIBLE
        }

        // Restores the scroll position that onSaveInstanceState stored under this key; on a fresh
        // start the bundle is null and nothing is restored.
        if ( (savedInstanceState != null) &&
            savedInstanceState.containsKey("key.layoutmanagerstate") ) {
            binding.recyclerView.layoutManager!!.onRestoreInstanceState(
                savedInstanceState.getParcelable("key.layoutmanagerstate"))
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Loads only when the view model holds no aggregated rows, so data the view model already
        // has is reused when the fragment comes back.
        if ((viewModel.aggregatedData.value as List<*>?).isNullOrEmpty()) {
            refreshContent()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (binding.recyclerView.layoutManager != null) {
            outState.putParcelable("key.layoutmanagerstate",
                binding.recyclerView.layoutManager!!.onSaveInstanceState())
        }
    }
    /**
     * These scroll callbacks have empty bodies.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) { }

    override fun onDownMotionEvent() { }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) { }

    override fun onPageSelected() { }

    override fun onStart() {
        super.onStart()
        pageCount = 0
    }

    /**
     * With property 4 and rows already loaded, only the list is redrawn and the filter's city is
     * selected again, with no new request. Any other property, or an empty list, goes through
     * refreshContent.
     */
    override fun onChanged(property: Int) {
        super.onChanged(property)
        @Suppress("UNCHECKED_CAST")
        val data = viewModel.aggregatedData.value as List<PriceData>? ?: emptyList()
        if ((property == 4) && data.isNotEmpty()) {
            updateAdapter(data)
            selectCity(viewModel.filter.city!!.id.toString())
        } else {
            refreshContent()
        }
    }

    /**
     * The callbacks are passed in this order: result, refresh, error.
     */
    override fun refreshContent() {
        viewModel.loadAggregated(viewLifecycleOwner,
            { result -> onLoadMoreResult(result)},
            { onRefresh() },
            { onLoadError() })
    }

    /**
     * Besides the rows, the adapter receives the current filter and the view model's longitude and
     * latitude.
     */
    private fun updateAdapter(data: List<PriceData>?) {
        adapter.setData(data,
            viewModel.filter,
            viewModel.longitude,
            viewModel.latitude)
    }

    /**
     * The empty flag is true when nothing came back; the progress and no-data views are hidden in
     * both cases.
     */
    private fun onLoadMoreResult(empty: Boolean) {
        setNoDataVisible(false)
        hideProgress()
        if (!empty) {
            pageCount += 1
        }
    }

    /**
     * Drops the rows in both the view model and the adapter and shows the empty text. It reloads
     * only after the user confirms the dialog.
     */
    private fun onRefresh() {
        viewModel.clearAggregated()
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
     * A failed load hides the no-data text and shows progress again.
     */
    private fun onLoadError() {
        setNoDataVisible(false)
        showProgress()
    }

    /**
     * A null list becomes empty. An empty list still goes to the adapter and then the no-data text
     * is shown; otherwise the filter's city is selected by its id.
     */
    private fun onCitiesReceived(data: List<PriceData>?) {
        val preselectedItem = data?.let { ArrayList(it) } ?: emptyList()

        updateAdapter(preselectedItem)
        if (preselectedItem.isNotEmpty()) {
            selectCity(viewModel.filter.city!!.id.toString())
        }
        else {
            setNoDataVisible(true)
        }
    }

    /**
     * An offset of 0 puts the selected row at the top edge of the list.
     */
    private fun selectCity(cityId: String) {
        adapter.selectById(id = cityId)
        val index = adapter.positionOf(cityId)
        layoutManager.scrollToPositionWithOffset(index, 0)
    }


    companion object {
        fun newInstance() =
            CityStatisticsFragment().apply {
                // Arguments are set to an empty bundle.
                arguments = Bundle().apply { }
            }
    }
}
