/*
 * Builds a scrollable side menu in Compose: a header with a back button and a centred title, a
 * filter panel, and a body that fades out while a filter section is open. The main composable
 * turns each LiveData argument into Compose state, so any new value recomposes the menu, and it
 * falls back to defaults while a LiveData has not yet emitted. Both search filters are held as
 * local state and updated through lambdas that store the new filter before passing it to the
 * caller. The expanded section is not held locally; it is only read from LiveData and reported
 * through onExpandedSectionChanged, so the caller must feed the new section back before the menu
 * changes.
 */
package de.lansavia.clevertanken.composables.sidemenu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.composables.VerticalSpacer
import theme.AppTheme

/**
 * Holds no state of its own except the two filters; everything else arrives as LiveData and leaves
 * through the callback parameters.
 */
@Composable
@Suppress("LongParameterList")
fun SideMenuComposable(
    expandedSection: LiveData<SideMenuSection?>,
    searchFilter: SearchFilter,
    searchFilterCL: CleverLadenSearchFilter,
    featuredAppsLiveData: LiveData<List<FeaturedApp>>,
    accountComposableState: LiveData<AccountComposableState>,
    consentState: LiveData<AccountConsentState>,
    driveLiveData: LiveData<Drive>,
    netcheckLiveData: LiveData<Boolean?>,
    telvaDorLiveData: LiveData<Boolean>,
    adFreeStateLiveData: LiveData<AdFreeState>,
    activeMenuTabLiveData: LiveData<Int?>,
    plugs: LiveData<List<Plug>>,
    onCloseClicked: () -> Unit,
    onAccountClicked: ((Boolean) -> Unit)?,
    onSearchFilterChanged: (SearchFilter) -> Unit,
    onSearchFilterCLChanged: (CleverLadenSearchFilter) -> Unit,
    onActionClicked: (SideMenuAction) -> Unit,
    onExpandedSectionChanged: (SideMenuSection?) -> Unit,
    onResetClicked: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The filter is stored only on first composition because remember has no key; a different
    // searchFilter passed in later is ignored, and only the local change lambda replaces it.
    var currentSearchFilter by remember {
        mutableStateOf(searchFilter)
    }
    // Same rule as above for the charging filter: seeded once and changed only by the local change
    // lambda.
    var currentSearchFilterCL by remember {
        mutableStateOf(searchFilterCL)
    }

    // Each observeAsState value is null until its LiveData emits, which is why the reads below
    // supply defaults.
    val searchExpandedSection = expandedSection.observeAsState()
    val searchFeaturedApps = featuredAppsLiveData.observeAsState()
    val searchAccountState = accountComposableState.observeAsState()
    val searchAccountConsentState = consentState.observeAsState()
    val searchSelectedDrive = driveLiveData.observeAsState()
    val searchActiveMenuTab = activeMenuTabLiveData.observeAsState()
    val searchPlugs = plugs.observeAsState()

    // Nullable and non-null Boolean sources are both read with == true below, so null or no
    // emission counts as false.
    val searchShowNetChecks = netcheckLiveData.observeAsState()
    val searchHasTelvaDor = telvaDorLiveData.observeAsState()
    val searchAdFreeState = adFreeStateLiveData.observeAsState()
    // The lower menu body is hidden while one of the filter sections is expanded
    val showAds = !listOf(
        SideMenuSection.SEARCH_METHOD, SideMenuSection.RADIUS, SideMenuSection.DRIVE, SideMenuSection.FUEL_TYPE,
        SideMenuSection.PLUGS, SideMenuSection.CHARGING_CAPACITY, SideMenuSection.LIMIT, SideMenuSection.FILTER,
    ).contains(searchExpandedSection.value)

    Box(modifier = modifier.background(color = AppTheme.colors.neutral)) {
        // One scroll state covers the header, filters and body, so all of them scroll together
        // rather than the header staying fixed.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            VerticalSpacer(height = 8.dp)
            SideMenuHeader(onCloseClicked = onCloseClicked)
            VerticalSpacer(height = 16.dp)

            // The state is assigned before the callback runs, so the caller receives the same
            // filter the next recomposition will show.
            val currentSearchFilterCLChanged: (CleverLadenSearchFilter) -> Unit = { filter ->
                currentSearchFilterCL = filter
                onSearchFilterCLChanged(currentSearchFilterCL)
            }
            val currentSearchFilterChanged: (SearchFilter) -> Unit = { filter ->
                currentSearchFilter = filter
                onSearchFilterChanged(currentSearchFilter)
            }

            // Until the drive LiveData emits, the panel assumes COMBUSTOR; expanded is true only
            // when the active tab equals the filter menu tab, so a null tab keeps it collapsed.
            SideMenuFilterComposable(
                searchFilter = currentSearchFilter,
                searchFilterCL = currentSearchFilterCL,
                drive = searchSelectedDrive.value ?: Drive.COMBUSTOR,
                plugs = searchPlugs.value ?: emptyList(),
                section = searchExpandedSection.value,
                expanded = searchActiveMenuTab.value == IdResources.filterMenuTab,
                modifier = Modifier
                    .padding(horizontal = 8.dp),
                onSelect = onExpandedSectionChanged,
                onChange = { onActionClicked(SideMenuAction.ToggleDriveAction) },
                onReset = currentSearchFilterCLChanged,
                onClose = currentSearchFilterChanged,
                onToggle = onAccountClicked,
                adCreator = onResetClicked,
            )

            // With no section expanded the value is null, which is not in the filter list, so the
            // body is shown; opening RADIUS, for example, fades it out.
            AnimatedVisibility(
                visible = showAds,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // The spacer sits inside AnimatedVisibility, so the gap fades along with the body
                // and leaves no empty space when hidden.
                VerticalSpacer(height = 16.dp)

                // AdFreeState() is used until the ad-free LiveData emits, while account and
                // consent states are passed on as they are, null included.
                SideMenuBodyComposable(
                    recommendedTankApps = searchFeaturedApps.value ?: emptyList(),
                    showNetCheck = searchShowNetChecks.value == true,
                    hasTelvaDor = searchHasTelvaDor.value == true,
                    adFreeState = searchAdFreeState.value ?: AdFreeState(),
                    accountState = searchAccountState.value,
                    accountConsentState = searchAccountConsentState.value,
                    drive = searchSelectedDrive.value ?: Drive.COMBUSTOR,
                    section = searchExpandedSection.value,
                    onItemClick = onActionClicked,
                    onSectionClick = onExpandedSectionChanged,
                    modifier = Modifier
                        .padding(horizontal = 8.dp),
                )
            }
            // This bottom margin stays in place whether or not the body is visible.
            VerticalSpacer(height = 8.dp)
        }
    }
}

/**
 * Stateless; the close click is forwarded unchanged to the caller.
 */
@Composable
fun SideMenuHeader(
    onCloseClicked: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        // Aligned to the start edge of a full-width Box, so the title stays centred across the
        // whole width rather than in the space beside the button.
        IconButton(
            onClick = onCloseClicked,
            modifier = Modifier
                .align(alignment = androidx.compose.ui.Alignment.CenterStart),
        ) {
            // The icon has no content description, so screen readers get no label for this button.
            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
        }
        // The title is read from string resources and follows the device locale.
        val search = stringResource(StringResourceIds.sideMenuTitle)
        Text(
            text = search,
            modifier = Modifier
                .align(alignment = androidx.compose.ui.Alignment.Center),
            color = AppTheme.colors.textHigh,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.h4,
        )
    }
}
