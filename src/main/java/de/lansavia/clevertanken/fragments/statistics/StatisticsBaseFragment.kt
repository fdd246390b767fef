/*
 * Base for the statistics screens. It turns the shared StatisticsViewModel's filter (time frame,
 * order, fuel type, city) into collapsible filter panels with radio buttons and a city list, and
 * writes the user's choices back into that filter. A subclass calls bindViews with its inflated
 * views before the fragment resumes. That call moves each option group into its panel, maps
 * radio-button ids to filter values and fills the list. Clicks pass through the companion handlers
 * into the filter, whose listener callback redraws the panels; new city data rebuilds the list and
 * panels and, while resumed, calls refreshContent. Listeners are attached in onResume, removed in
 * onPause, and the filter is saved in onStop.
 */
package de.lansavia.clevertanken.fragments.statistics

import adapter.CityAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.StatisticsFilterBinding
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.statistics.City
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRadioButton
import de.lansavia.clevertanken.tools.DividerItemDecoration
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel.Order
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel.TimeFrame
import de.lansavia.clevertanken.views.StatisticsFilterView
import theme.AlertDialogs
import kotlin.math.max
import kotlin.math.min

abstract class StatisticsBaseFragment : Fragment(),
    StatisticsFilterView.StatisticsFilterListener,
    StatisticsViewModel.StatisticsFilter.FilterListener {
    //region - STATIC -
    companion object {
        /**
         * Looks up the value registered for the clicked button's id and applies it only if it is a
         * TimeFrame. An unregistered id, or a value of another type, does nothing. After a choice,
         * the time-frame panel is collapsed.
         */
        private fun onTimeFrameClicked(fragment: StatisticsBaseFragment, view: View) {
            fragment.valuesById[view.id]?.let {
                when (it) {
                    is TimeFrame -> {
                        fragment.viewModel.filter.setTimeFrame(fragment.requireContext(), it)
                        fragment.filterViews.ageFilter.collapse()
                    }
                }

            }
        }

        /**
         * Called by the city list's click listener. The chosen city goes into the filter, and the
         * distance panel, whose content is the city list, closes.
         */
        private fun onCityClicked(fragment: StatisticsBaseFragment, city: City?) {
            fragment.viewModel.filter.setCity(fragment.requireContext(), city!!)
            fragment.filterViews.distanceFilter.collapse()
        }

        /**
         * Uses the same lookup as for time frames, but accepts only a Spritsorte and closes the
         * price panel, which holds the fuel-type group.
         */
        private fun onFuelTypeClicked(fragment: StatisticsBaseFragment, view: View) {
            fragment.valuesById[view.id]?.let {
                when (it) {
                    is Spritsorte -> {
                        fragment.viewModel.filter.setFuelType(fragment.requireContext(), it)
                        fragment.filterViews.priceFilter.collapse()
                    }
                }
            }
        }

        /**
         * Applies only an Order. The sort group sits in the year panel, so that is the panel
         * collapsed.
         */
        private fun onOrderClicked(fragment: StatisticsBaseFragment, view: View) {
            fragment.valuesById[view.id]?.let {
                when (it) {
                    is Order -> {
                        fragment.viewModel.filter.setOrder(fragment.requireContext(), it)
                        fragment.filterViews.yearFilter.collapse()
                    }
                }
            }
        }

        /**
         * Runs on each emission of the cities LiveData. The list is refilled first, then the
         * filter is re-initialised from the view model and the panels are redrawn from it.
         * refreshContent is called here only while the view is resumed, because onResume calls it
         * itself.
         */
        private fun onDataChanged(fragment: StatisticsBaseFragment, list: List<*>?) {
            fragment.updateList()
            fragment.viewModel.filter.init(fragment.viewModel)
            fragment.updateFilterViews()

            if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                fragment.refreshContent()
            }
        }

        private fun onDialogNegativeClicked(
            fragment: StatisticsBaseFragment,
            dialog: DialogInterface,
            which: Int
        ) {
            fragment.dialogShown = false
        }

        /**
         * Clears the flag on any dismissal, including after a button press, so showConfirmDialog
         * can open the dialog again.
         */
        private fun onDialogDismissed(fragment: StatisticsBaseFragment, dialog: DialogInterface) {
            fragment.dialogShown = false
        }

        /**
         * The flag is cleared before the callback runs, so a callback that calls showConfirmDialog
         * is not blocked by the guard.
         */
        private fun onDialogPositiveClicked(
            fragment: StatisticsBaseFragment,
            callback: ConfirmCallback,
            dialog: DialogInterface,
            which: Int
        ) {
            fragment.dialogShown = false
            callback.onConfirm()

        }
    }
    //endregion - STATIC -

    //region - SUBTYPES -
    interface ConfirmCallback {
        /**
         * Runs when the user presses the positive button of the dialog opened by
         * showConfirmDialog.
         */
        fun onConfirm()
    }


    //endregion - SUBTYPES -

    //region - MEMBERS -
    private var adapter: CityAdapter? = null
    /**
     * Obtained with activityViewModels, so it is the instance scoped to the host activity and
     * shared by every fragment of that activity that requests it. Its filter state therefore
     * carries over between statistics pages.
     */
    protected val viewModel: StatisticsViewModel by activityViewModels()
    /**
     * True while a confirm dialog is open; it keeps showConfirmDialog from stacking a second one.
     */
    private var dialogShown = false
    // number of running loads; the progress view is hidden once it drops to zero
    private var loadingCount = 0
    //endregion - MEMBERS -

    //region - VIEW -
    private lateinit var pbProgress: ViewGroup
    /**
     * Set only in bindViews. Every method that touches the panels, including onResume and onPause,
     * needs bindViews to have run first.
     */
    protected lateinit var filterViews: StatisticsFilterBinding

    private lateinit var tvNoData: TextView

    /**
     * Two-way mapping filled by registerButton. A value (TimeFrame, Order or Spritsorte) leads to
     * its radio button for checking, and a button id leads back to the value in the click
     * handlers. Because values are keys, a second button for the same value replaces the first.
     */
    private val buttonsByValue: MutableMap<Any, StyleableRadioButton> = HashMap()
    private val valuesById: MutableMap<Int, Any> = HashMap()

    //endregion - VIEW -

    //region - CALLBACKS -
    private val timeFrameClickListener = View.OnClickListener { onTimeFrameClicked(this, it) }
    private val orderClickListener = View.OnClickListener { onOrderClicked(this, it) }
    private val fuelTypeClickListener = View.OnClickListener { onFuelTypeClicked(this, it) }
    /**
     * The city list reports the City itself, so no id lookup is needed here.
     */
    private val cityClickListener = CityAdapter.CityViewHolder.CityClickListener { onCityClicked(this, it) }

    //endregion - CALLBACKS -

    private fun bindRadioButtons(root: ViewGroup, clickListener: View.OnClickListener) {
        // Walks the view tree depth-first. Radio buttons get the listener and are registered by
        // id, other view groups are searched recursively, and plain views are skipped.
        for (index in 0 until root.childCount) {
            val child = root.getChildAt(index)
            if (child is StyleableRadioButton) {
                child.setOnClickListener(clickListener)
                registerButtonForId(child)
            } else if (child is ViewGroup) {
                bindRadioButtons(child, clickListener)
            }
        }
    }

    //region - BUTTONS -
    private fun registerButton(property: Any, textView: StyleableRadioButton) {
        buttonsByValue[property] = textView
        valuesById[textView.id] = property
    }

    /**
     * Gives accordion behaviour to the age, distance, price and year panels: each open one other
     * than the given view is collapsed, compared by identity.
     */
    private fun collapseOtherFilters(view: StatisticsFilterView) {
        if (filterViews.ageFilter !== view && filterViews.ageFilter.isExpanded()) {
            filterViews.ageFilter.collapse()
        }
        if (filterViews.distanceFilter !== view && filterViews.distanceFilter.isExpanded()) {
            filterViews.distanceFilter.collapse()
        }
        if (filterViews.priceFilter !== view && filterViews.priceFilter.isExpanded()) {
            filterViews.priceFilter.collapse()
        }
        if (filterViews.yearFilter !== view && filterViews.yearFilter.isExpanded()) {
            filterViews.yearFilter.collapse()
        }
    }

    /**
     * Maps each known radio id to its filter value. An id not in this chain is never registered,
     * so a click on that button reaches its handler, finds no value and is ignored.
     */
    private fun registerButtonForId(view: StyleableRadioButton) {
        val id = view.id

        if (id == IdResources.radio_last_month) {
            registerButton(TimeFrame.LAST_MONTH, view)
        } else if (id == IdResources.radio_last_year) {
            registerButton(TimeFrame.LAST_YEAR, view)
        } else if (id == IdResources.radio_last_week) {
            registerButton(TimeFrame.LAST_WEEK, view)
        } else if (id == IdResources.radio_yesterday) {
            registerButton(TimeFrame.YESTERDAY, view)
        } else if (id == IdResources.radio_last_three_months) {
            registerButton(TimeFrame.LAST_THREE_MONTHS, view)
        } else if (id == IdResources.radio_order_avg_price) {
            registerButton(Order.AVG_PRICE, view)
        } else if (id == IdResources.radio_order_lowest_price) {
            registerButton(Order.LOWEST_PRICE, view)
        } else if (id == IdResources.radio_diesel) {
            registerButton(Spritsorte.Diesel, view)
        } else if (id == IdResources.radio_super_e10) {
            registerButton(Spritsorte.Super_E10, view)
        } else if (id == IdResources.radio_super_e5) {
            registerButton(Spritsorte.Super_E5, view)
        } else if (id == IdResources.radio_super_plus) {
            registerButton(Spritsorte.SuperPlus, view)
        } else if (id == IdResources.radio_lkw_diesel) {
            registerButton(Spritsorte.LKW_Diesel, view)
        } else if (id == IdResources.radio_hvo_diesel) {
            registerButton(Spritsorte.HVO_Diesel, view)
        } else if (id == IdResources.radio_lpg) {
            registerButton(Spritsorte.Lpg, view)
        } else if (id == IdResources.radio_cng) {
            registerButton(Spritsorte.Cng, view)
        }
    }

    /**
     * Checks the button for the current value; a value with no registered button is skipped.
     */
    private fun checkButtonFor(source: Any) {
        buttonsByValue[source]?.isChecked = true
    }
    //endregion - BUTTONS -

    //region - VIEWS -
    private fun attachFilterContainer(
        filterView: StatisticsFilterView,
        dataContainer: ViewGroup,
        clickListener: View.OnClickListener?
    ) {
        (dataContainer.parent as ViewGroup).removeView(dataContainer)
        // The container is removed from its inflated parent first, since Android will not add a
        // view that still has a parent.
        filterView.setDataView(dataContainer)

        // The distance panel gets a null listener because its container holds the city list, whose
        // clicks arrive through cityClickListener.
        clickListener?.let { bindRadioButtons(dataContainer, clickListener) }
    }

    private fun updateList() {
        // Example: with five cities the adapter gets indexes 0–2 and 3–4; with two cities it gets
        // both and an empty tail. When the view model has no city list, the adapter keeps its
        // items. The summary text is shown only when the adapter is empty.
        viewModel.citiesByDistance?.let {
            // the first three cities and the remaining ones are passed separately
            adapter!!.setItems(
                it.subList(
                    0,
                    min(3.0, it.size.toDouble()).toInt()
                ),
                it.subList(
                    min(
                        3.0,
                        it.size.toDouble()
                    ).toInt(), it.size
                )
            )
        }
        filterViews.summaryText.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun updateFilterViews() {
        // Each panel shows its current filter value as text: age shows the time frame, distance
        // the city name or "-" when none is set, price the fuel type with line breaks removed, and
        // year the order.
        filterViews.ageFilter.setValue(getString(viewModel.filter.timeFrame.stringId))
        val city = viewModel.filter.city?.name ?: "-"
        filterViews.distanceFilter.setValue(city)
        filterViews.priceFilter.setValue(viewModel.filter.fuelType.toString().replace("\n", ""))
        filterViews.yearFilter.setValue(getString(viewModel.filter.order.stringId))
        // These two read view-model fields rather than the filter: the search query and the view
        // model's own fuelType.
        filterViews.fuelFilter.setValue(viewModel.searchQuery)
        filterViews.brandFilter.setValue(viewModel.fuelType.toString().replace("\n", ""))
        // After the labels are set, the matching radio buttons and the city row are marked as
        // selected.
        checkButtonFor(viewModel.filter.timeFrame)
        checkButtonFor(viewModel.filter.order)
        checkButtonFor(viewModel.filter.fuelType)
        adapter!!.setSelectedPosition(adapter!!.positionOf(viewModel.filter.city))
    }

    /**
     * Opens at most one confirm dialog at a time. With a null callback the dialog has only a
     * cancel button. The dialog is passed through AlertDialogs.create before it is shown.
     */
    protected fun showConfirmDialog(callback: ConfirmCallback?) {
        if (dialogShown) {
            return
        }
        dialogShown = true
        val builder =
            AlertDialog.Builder(requireContext())
                .setTitle(getString(StringResourceIds.road_pop_up))
                .setMessage(getString(StringResourceIds.label_road_pop_up_description))
                .setNegativeButton(
                    getString(StringResourceIds.cancel_button)
                ) { dialog, which -> onDialogNegativeClicked(this, dialog, which) }
                .setOnDismissListener { dialog -> onDialogDismissed(this, dialog) }

        callback?.let {
            builder.setPositiveButton(getString(StringResourceIds.ok)) { dialog, which ->
                onDialogPositiveClicked(
                    this,
                    it,
                    dialog,
                    which
                )
            }
        }

        AlertDialogs.create(requireActivity(), builder.create()).show()
    }

    /**
     * Does nothing here; an override can load its data again.
     */
    open fun reload() {}

    /** Called when the page of this screen is selected in the statistics pager. */
    open fun onPageSelected() {}

    /**
     * Called from onResume and, while resumed, after new city data arrives. The subclass draws its
     * content from the current filter.
     */
    abstract fun refreshContent()
    //endregion - VIEWS -

    /**
     * The base data views are created by this function.
     */
    protected fun bindViews(
        view: StatisticsFilterBinding,
        progress: ViewGroup,
        tvNoData: TextView,
        savedInstanceState: Bundle?
    ) {
        filterViews = view
        pbProgress = progress
        this.tvNoData = tvNoData

        // Order matters here. The option groups are attached and their buttons registered before
        // the adapter exists, and updateList and updateFilterViews come last because both need the
        // adapter and the registered buttons.
        attachFilterContainer(
            filterViews.ageFilter,
            filterViews.periodGroup,
            timeFrameClickListener
        )
        attachFilterContainer(filterViews.yearFilter, filterViews.sortGroup, orderClickListener)
        attachFilterContainer(filterViews.priceFilter, filterViews.filterGroup, fuelTypeClickListener)
        attachFilterContainer(filterViews.distanceFilter, filterViews.filterContainer, null)
        adapter = CityAdapter(activity, cityClickListener)
        filterViews.list.adapter = adapter
        filterViews.list.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        filterViews.list.addItemDecoration(DividerItemDecoration(activity, 1, DrawableResourceIds.list_divider))
        updateList()
        updateFilterViews()
    }

    protected fun showProgress() {
        // Each call counts one running load, and the view stays visible until hideProgress has
        // been called as often. Example: two showProgress calls and one hideProgress leave the
        // count at 1 and the view visible.
        loadingCount++
        if (loadingCount > 0) {
            pbProgress.visibility = View.VISIBLE
        }
    }

    /**
     * Fired by the filter for any changed property. The property id is ignored and all panels are
     * redrawn.
     */
    override fun onChanged(property: Int) {
        updateFilterViews()
    }

    protected open fun setNoDataVisible(value: Boolean) {
        tvNoData.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Only expanding triggers work; collapsing one panel leaves the others as they are.
     */
    override fun onFilterExpandedChanged(view: StatisticsFilterView, expanded: Boolean) {
        if (expanded) {
            collapseOtherFilters(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as owner, so emissions follow the fragment's
        // lifecycle rather than the view's.
        viewModel.cities.observe(this) { onDataChanged(this, it) }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: the panels and the filter stop calling back into this fragment while
        // it is paused.
        filterViews.ageFilter.removeListener(this)
        filterViews.priceFilter.removeListener(this)
        filterViews.distanceFilter.removeListener(this)
        filterViews.yearFilter.removeListener(this)
        viewModel.filter.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        filterViews.ageFilter.addListener(this)
        filterViews.priceFilter.addListener(this)
        filterViews.distanceFilter.addListener(this)
        filterViews.yearFilter.addListener(this)
        viewModel.filter.addListener(this)
        // Listeners are added first, so later changes are reported. The panels are then synced
        // with the shared filter, which may have changed meanwhile, and the content is redrawn.
        updateFilterViews()
        refreshContent()
    }

    override fun onStop() {
        super.onStop()
        // Saves the filter each time the fragment stops, using the activity as context.
        viewModel.filter.save(requireActivity())
    }

    protected fun hideProgress() {
        // Clamped at zero, so an extra hideProgress without a matching showProgress cannot push
        // the count negative and keep a later showProgress from showing the view.
        loadingCount = max(0, loadingCount - 1)
        if (loadingCount == 0) {
            pbProgress.visibility = View.GONE
        }
    }
}
