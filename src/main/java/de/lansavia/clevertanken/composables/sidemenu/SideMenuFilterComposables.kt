/*
 * Builds the side-menu filter panel. It picks the list of sections for the current drive, and
 * FilterList then renders one entry per section through the content lambda. Fuel search values
 * come from searchFilter and are handed back through onClose. Charging values come from
 * searchFilterCL and are handed back through onReset. A drive switch goes through onChange. Each
 * handler builds the new filter from copy() of the one passed in, so a change only shows once the
 * caller recomposes with the returned filter.
 */
package de.lansavia.clevertanken.composables.sidemenu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.resid.StringIds
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.composables.sidemenu.filter.FilterList
import de.lansavia.clevertanken.composables.sidemenu.filter.SideMenuFilterListEntryLocationComposable
import de.lansavia.clevertanken.composables.sidemenu.filter.SideMenuFilterListEntryRadiusComposable
import de.lansavia.clevertanken.composables.sidemenu.filter.driveEntry
import de.lansavia.clevertanken.composables.sidemenu.filter.filterEntry
import de.lansavia.clevertanken.composables.sidemenu.filter.limitEntry
import fuelentries.fuelEntry
import sidemenu.filterentries.SideMenuFilterListEntryCapacityComposable
import sidemenu.filterentries.SideMenuFilterListEntryPlugComposable

/**
 * section is the section FilterList treats as active, and onSelect is passed straight to
 * FilterList. expanded reaches only the FILTER entry, as its third active flag. Every callback is
 * nullable; when one is null, the matching change is dropped.
 */
@Composable
fun SideMenuFilterComposable(
    searchFilter: SearchFilter,
    searchFilterCL: CleverLadenSearchFilter,
    drive: Drive,
    plugs: List<Plug>,
    section: SideMenuSection?,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onSelect: ((SideMenuSection?) -> Unit)? = null,
    onChange: ((Drive) -> Unit)? = null,
    onReset: ((CleverLadenSearchFilter) -> Unit)? = null,
    onClose: ((SearchFilter) -> Unit)? = null,
    onToggle: ((Boolean) -> Unit)? = null,
    adCreator: (() -> Unit)? = null,
    ) {
    // The when has no else, so adding a Drive value stops compilation until it gets its own list
    // here. COMBUSTOR yields six sections with FUEL_TYPE. ELECTRIC yields seven, with PLUGS and
    // CHARGING_CAPACITY in its place. Order here is display order.
    val entries: List<SideMenuSection> = when (drive) {
        Drive.COMBUSTOR -> listOf(
            SideMenuSection.SEARCH_METHOD,
            SideMenuSection.RADIUS,
            SideMenuSection.DRIVE,
            SideMenuSection.FUEL_TYPE,
            SideMenuSection.LIMIT,
            SideMenuSection.FILTER)

        Drive.ELECTRIC -> listOf(
            SideMenuSection.SEARCH_METHOD,
            SideMenuSection.RADIUS,
            SideMenuSection.DRIVE,
            SideMenuSection.PLUGS,
            SideMenuSection.CHARGING_CAPACITY,
            SideMenuSection.LIMIT,
            SideMenuSection.FILTER)
    }
    // The content lambda is called with one section at a time. Its receiver, this, is what
    // driveEntry, fuelEntry and the plug and capacity entries take as item or renderer.
    FilterList(
        listEntries = entries,
        activeSection = section,
        modifier = modifier,
        onSelect = onSelect,
        content = { listSection ->
            when (listSection) {
                SideMenuSection.SEARCH_METHOD -> {
                    val searchMethod = searchFilter.searchMethod
                    val specifiedSearchLocation = searchFilter.specifiedSearchLocation
                    // Keying remember on searchFilter matters because the lambda captures it.
                    // Without the key, a later change would copy a stale filter and undo earlier
                    // edits.
                    val onChangeSearchMethod: (SuchMethode) -> Unit = remember(onClose, searchFilter) {
                        { newSearchMethod ->
                            onClose?.invoke(searchFilter.copy().apply { this.searchMethod = newSearchMethod })
                        }
                    }
                    // Clearing the text to an empty string stores the empty location but keeps the
                    // copied searchMethod. The method therefore does not fall back from
                    // FESTGELEGTER_ORT on its own.
                    val onChangeSearchLocation: (String) -> Unit = remember(onClose, searchFilter) {
                        { newSearchLocation ->
                            onClose?.invoke(searchFilter.copy().apply {
                                this.specifiedSearchLocation = newSearchLocation
                                // A non-empty location switches to searching at that fixed location
                                this.searchMethod = if (newSearchLocation.isNotEmpty()) {
                                    SuchMethode.FESTGELEGTER_ORT
                                } else {
                                    // this is the copy here, so this keeps whatever method
                                    // searchFilter already had.
                                    this.searchMethod
                                }
                            })
                        }
                    }
                    // A request for the current location runs adCreator, if one was given, rather
                    // than changing the filter here.
                    SideMenuFilterListEntryLocationComposable(
                        searchMethod = searchMethod,
                        text = specifiedSearchLocation,
                        onSearchMethodSelected = onChangeSearchMethod,
                        onSearchTextChanged = onChangeSearchLocation,
                        onCurrentLocationRequested = adCreator)
                }

                SideMenuSection.RADIUS -> {
                    val radius = searchFilter.radius
                    // Rebuilt whenever onClose or searchFilter changes, like the other onClose
                    // handlers below.
                    val onChangeRadius: (Int) -> Unit = remember(onClose, searchFilter) {
                        { newRadius ->
                            onClose?.invoke(searchFilter.copy().apply { this.radius = newRadius })
                        }
                    }
                    // Changing the radius sends a new filter through onClose. The selection event
                    // goes to onToggle untouched and carries only a Boolean.
                    SideMenuFilterListEntryRadiusComposable(
                        radius = radius,
                        onRadiusChanged = onChangeRadius,
                        onRadiusSelected = onToggle,
                    )
                }

                // The drive choice is not stored in either filter. onChange hands it to the
                // caller, whose new drive picks the entries list on the next composition.
                SideMenuSection.DRIVE -> {
                    driveEntry(
                        item = this,
                        drive = drive,
                        onSelect = onChange)
                }

                SideMenuSection.FUEL_TYPE -> {
                    val fuelType = searchFilter.currentFuelType
                    // fuelType receives the enum's value and currentFuelType the enum itself, both
                    // in the same copy. This keeps the two fields in step.
                    val onChangeFuelType: (Spritsorte) -> Unit = remember(onClose, searchFilter) {
                        { newFuelType ->
                            onClose?.invoke(searchFilter.copy().apply {
                                this.fuelType = newFuelType.value
                                this.currentFuelType = newFuelType
                            })
                        }
                    }
                    fuelEntry(
                        this,
                        fuelType,
                        onChangeFuelType)
                }

                SideMenuSection.PLUGS -> {
                    // With onReset null, toggling a plug does nothing. Otherwise, for example,
                    // newState true with plug 3 adds 3 to the copy's selectedPlugs and false
                    // removes it. onReset then receives the copy.
                    val onChangePlugs: (Boolean, Int) -> Unit = remember(onReset, searchFilterCL) {
                        { newState, plug ->
                            if (onReset != null) {
                                val filter = searchFilterCL.copy()
                                if(newState) {
                                    filter.selectedPlugs.add(plug)
                                } else {
                                    filter.selectedPlugs.remove(plug)
                                }
                                onReset(filter)
                            }
                        }
                    }
                    // selectedPlugs is passed as a toList() snapshot, so the entry sees a list
                    // fixed at composition time.
                    SideMenuFilterListEntryPlugComposable(
                        renderer = this,
                        plugs = plugs,
                        selectedPlugs = searchFilterCL.selectedPlugs.toList(),
                        onSelect = onChangePlugs)

                }

                SideMenuSection.CHARGING_CAPACITY -> {
                    // LocalContext can only be read during composition. It is captured here so the
                    // callback can resolve the analytics event names later, and it is a remember
                    // key so a new context rebuilds the callback.
                    val context = LocalContext.current
                    val minChargingCapacity = searchFilterCL.minChargingCapacity
                    val maxChargingCapacity = searchFilterCL.maxChargingCapacity
                    // The callback always receives both bounds, even when only one was moved.
                    val onChangeChargingCapacity: (ChargingCapacity, ChargingCapacity) -> Unit = remember(onReset, searchFilterCL, context) {
                        { newMinChargingCapacity, newMaxChargingCapacity ->
                            onReset?.invoke(searchFilterCL.copy().apply {
                                // The check uses referential inequality (!==) against
                                // searchFilterCL, the original filter, not the copy. If only the
                                // max bound changed, only the max event fires. The event value is
                                // the new bound's kw as a Long.
                                if (searchFilterCL.minChargingCapacity !== newMinChargingCapacity) {
                                    AnalyticsManager.trackEventWithMaps(
                                        context.getString(StringIds.analytics_search_power_min),
                                        null,
                                        null,
                                        mapOf(
                                            Pair(
                                                "value",
                                                newMinChargingCapacity.kw.toLong()
                                            )
                                        )
                                    )
                                }

                                // Runs independently of the min check, so one change of both
                                // bounds sends two events.
                                if (searchFilterCL.maxChargingCapacity !== newMaxChargingCapacity) {
                                    AnalyticsManager.trackEventWithMaps(
                                        context.getString(StringIds.analytics_search_power_max),
                                        null,
                                        null,
                                        mapOf(
                                            Pair(
                                                "value",
                                                newMaxChargingCapacity.kw.toLong()
                                            )
                                        )
                                    )
                                }

                                // Assigned after both checks, so comparisons and events happen
                                // before the copy's values are changed.
                                this.minChargingCapacity = newMinChargingCapacity
                                this.maxChargingCapacity = newMaxChargingCapacity
                            })
                        }
                    }
                    SideMenuFilterListEntryCapacityComposable(
                        renderer = this,
                        minChargingCapacity = minChargingCapacity,
                        maxChargingCapacity = maxChargingCapacity,
                        onChange = onChangeChargingCapacity)
                }

                // LIMIT appears for both drives and, like RADIUS, writes a new Int into a copy
                // passed through onClose.
                SideMenuSection.LIMIT -> {
                    val limit = searchFilter.limit
                    val onChangeLimit: (Int) -> Unit = remember(onClose, searchFilter) {
                        { newLimit ->
                            onClose?.invoke(searchFilter.copy().apply { this.limit = newLimit })
                        }
                    }
                    limitEntry(
                        limit,
                        onChangeLimit)
                }

                SideMenuSection.FILTER -> {
                    // showOutdated is stored as an Int. Only 1 counts as true, so any other value,
                    // such as 0 or 2, reads as false.
                    val showOutdated = searchFilter.showOutdated == 1
                    val onlyDirectPay = searchFilter.isOnlyDirectPay()
                    val onlyFavoritesMap = searchFilter.isOnlyFavoritesMap
                    // Plain local copies of the composable's parameters, handed on to filterEntry
                    // below.
                    val currentDrive = drive
                    val expandedState = expanded
                    val onChangeOpenNow: (Boolean) -> Unit = remember(onClose, searchFilter) {
                        { newShowOutdated ->
                            onClose?.invoke(searchFilter.copy().apply {
                                // Maps the Boolean back to the Int form read above: true becomes 1
                                // and false becomes 0.
                                this.showOutdated = if (newShowOutdated) 1 else 0
                            })
                        }
                    }
                    // The setter setOnlyDirectPay is used here, matching the isOnlyDirectPay()
                    // read above, rather than a property assignment.
                    val onChangeOnlyDirectPay: (Boolean) -> Unit = remember(onClose, searchFilter) {
                        { newOnlyDirectPay ->
                            onClose?.invoke(searchFilter.copy().apply { this.setOnlyDirectPay(newOnlyDirectPay) })
                        }
                    }
                    // Like the other FILTER handlers, it copies searchFilter and flips one field
                    // before calling onClose.
                    val onChangeOnlyFavoritesMap: (Boolean) -> Unit = remember(onClose, searchFilter) {
                        { newOnlyFavoritesMap ->
                            onClose?.invoke(searchFilter.copy().apply { this.isOnlyFavoritesMap = newOnlyFavoritesMap })
                        }
                    }
                    // The main toggle is backed by showOutdated, the combustor toggle by onlyDirectPay
                    // and the toggle shown on the filter tab by onlyFavoritesMap.
                    filterEntry(
                        isFirstToggleVisible = showOutdated,
                        firstEntryActive = onlyDirectPay,
                        secondEntryActive = onlyFavoritesMap,
                        activeDrive = currentDrive,
                        thirdEntryActive = expandedState,
                        secondEntryCallback = onChangeOpenNow,
                        thirdEntryCallback = onChangeOnlyDirectPay,
                        firstToggleCallback = onChangeOnlyFavoritesMap,
                    )
                }

                else -> {}
            }
        })
}
