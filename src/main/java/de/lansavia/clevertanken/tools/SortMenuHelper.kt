/*
 * Opens the sorting selection dialog for a list screen and writes the chosen ListOrder into that
 * screen's BaseListViewModel. When the dialog's view is ready, the current order is marked, and
 * price sorting is enabled only for the combustor drive. When an item is picked, the matching
 * order is set, the choice is logged and reported to AnalyticsManager, and the dialog is
 * dismissed.
 */
package de.lansavia.clevertanken.tools

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dialogs.SelectionListDialogFragment
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.MenuResources
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.fragments.ContainerFragment
import de.lansavia.clevertanken.viewmodel.BaseListViewModel
import app.log.DebugLog
import resources.R

/**
 * Shows the sort menu for a list and applies the chosen order.
 */
class SortMenuHelper(
    private val applicationContext: Context,
    private val viewModel: BaseListViewModel,
    private val drive: Drive,
) {
    fun showSortMenu(activity: FragmentActivity?) {
        openSortMenu(activity, drive)
    }

    private fun openSortMenu(
        activity: FragmentActivity?,
        drive: Drive,
    ) {
        // Without an activity there is no fragment manager to show the dialog with, so nothing
        // happens.
        if (activity == null) return

        val menuSorting = SelectionListDialogFragment.newInstance(MenuResources.sorting)
        // Binding runs in onViewReady, so the marked item reflects the order current at that time
        // rather than when the dialog was created.
        menuSorting.onViewReady = { menu -> bindSortMenu(drive, this, menu) }
        menuSorting.onItemSelected = { itemId ->
            onSortItemSelected(this, menuSorting, itemId)
        }
        menuSorting.show(activity.supportFragmentManager, "menu-sorting")
    }

    private fun bindSortMenu(
        drive: Drive,
        helper: SortMenuHelper,
        menu: SelectionListDialogFragment,
    ) {
        // Price sorting stays disabled for any drive other than COMBUSTOR.
        menu.setItemEnabled(IdResources.sortPrice, drive == Drive.COMBUSTOR)
        val selectedId =
            when (helper.viewModel.getListOrder().value as ListOrder?) {
                ListOrder.MAGIC -> IdResources.sortMagic
                ListOrder.PREIS -> IdResources.sortPrice
                ListOrder.ALPHABET -> IdResources.sortAlphabet
                ListOrder.DISTANZ -> IdResources.sortDistance
                null -> null
            }
        menu.setSelectedItem(selectedId)
    }

    private fun onSortItemSelected(
        helper: SortMenuHelper,
        menu: SelectionListDialogFragment,
        itemId: Int,
    ) {
        // An id matching none of the four items changes nothing, but the dialog is still
        // dismissed.
        if (itemId == IdResources.sortMagic) {
            DebugLog.debug(ContainerFragment.TAG, "Alle filter unchecked.")
            helper.viewModel.setListOrder(ListOrder.MAGIC)
            AnalyticsManager.trackNotification(helper.applicationContext, R.string.n_t_1_eval)
        } else if (itemId == IdResources.sortPrice) {
            DebugLog.debug(ContainerFragment.TAG, "Price filter is checked.")
            helper.viewModel.setListOrder(ListOrder.PREIS)
            AnalyticsManager.trackNotification(helper.applicationContext, R.string.n_t_1_preis)
        } else if (itemId == IdResources.sortDistance) {
            DebugLog.debug(ContainerFragment.TAG, "Distance filter is checked.")
            helper.viewModel.setListOrder(ListOrder.DISTANZ)
            AnalyticsManager.trackNotification(helper.applicationContext, R.string.n_t_1_distance)
        } else if (itemId == IdResources.sortAlphabet) {
            DebugLog.debug(ContainerFragment.TAG, "Alphabet filter is checked.")
            helper.viewModel.setListOrder(ListOrder.ALPHABET)
            AnalyticsManager.trackNotification(helper.applicationContext, R.string.n_t_1_alphabet)
        }
        menu.dismiss()
    }
}
