/*
 * Shows campaigns as a swipeable row of coupon cards, with dots under them that mark the current
 * page and a save or delete button for the campaign on that page. campaignList picks one of three
 * layouts: a message when the list is empty, a single card with no pager, or a HorizontalPager of
 * cards. Each card is built by campaignPage, which hosts a CouponView through AndroidView, passes
 * load and visibility events up to the caller, and writes coupon touches into a shared
 * MutableState that the pager reads to switch user scrolling on and off. The button below the
 * cards follows the pager's currentPage: saved campaigns get deleteButton, all others get
 * saveButton.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.base.views.coupon.CouponView
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton
import de.lansavia.clevertanken.composables.base.CleverTankenFloatingActionButton
import de.lansavia.clevertanken.composables.list.onVisibility
import app.resid.DrawableIds
import theme.AppTheme
import theme.CardBackground
import theme.CardForeground

/**
 * With a null onClick the button still renders, but a click does nothing, because the handler
 * invokes the callback with a safe call.
 */
@Composable
fun saveButton(
    campaign: Campaign,
    modifier: Modifier = Modifier,
    onClick: ((campaign: Campaign) -> Unit)? = null
) = CleverTankenActionButton(text = stringResource(R.string.save),
    onClick = { onClick?.invoke(campaign) },
    modifier = modifier.fillMaxWidth()
)

/**
 * Takes the wrapper but hands only campaign.campaign to onClick, so onDelete gets a plain Campaign
 * just as onSave does; unlike saveButton it does not fill the width.
 */
@Composable
fun deleteButton(
    campaign: CampaignWithState,
    modifier: Modifier = Modifier,
    onClick: ((campaign: Campaign) -> Unit)? = null
) = CleverTankenFloatingActionButton(icon = DrawableIds.delete, description = stringResource(R.string.remove_campaign),
    onClick = { onClick?.invoke(campaign.campaign) },
    modifier = modifier
)

@Composable
private fun campaignPage(
    campaign: Campaign,
    modifier: Modifier = Modifier,
    onLoaded: ((campaign: Campaign) -> Unit)? = null,
    onVisible: ((campaign: Campaign) -> Unit)? = null,
    touchState: MutableState<Boolean>? = null
) {
    Surface(modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        color = CardBackground,
        shadowElevation = 2.dp
    ) {
        Box(Modifier.fillMaxSize()) {
            // An empty 50dp box at the card's centre carries the onVisibility modifier with this
            // campaign and onVisible, so that check applies to this small central area rather than
            // to the whole card.
            Box(Modifier.size(50.dp).align(Alignment.Center).onVisibility(campaign, onVisible))

            // In previews no CouponView is created; the campaign's menuText stands in for the
            // coupon.
            if (LocalInspectionMode.current) {
                Text(campaign.menuText,
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                    color = CardForeground,
                    style = AppTheme.typography.body1
                )
            } else {
                AndroidView(modifier = Modifier.align(Alignment.Center),
                    factory = { context ->
                        CouponView.create(context, null, campaign).apply {
                            setOnLoadedCallback {
                                onLoaded?.invoke(campaign)
                            }
                            // while the coupon is touched, the pager must not scroll
                            setOnTouchCallback {
                                touchState?.value = it
                            }

                            // Covers a view that already reports isLoaded() right after create, so
                            // onLoaded is still called for it.
                            if (isLoaded() && onLoaded != null) {
                                onLoaded.invoke(campaign)
                            }
                        }
                    }, update = {
                        it.setOnLoadedCallback {
                            onLoaded?.invoke(campaign)
                        }
                    })
            }
        }
    }
}

@Composable
private fun pagerIndicator(
    state: PagerState,
    modifier: Modifier
) {
    // Reading through derivedStateOf means the dots recompose only when the count or the current
    // page changes, not on every scroll offset.
    val pageCount by remember { derivedStateOf { state.pageCount } }
    val currentPage by remember { derivedStateOf { state.currentPage } }

    // With zero or one page no dots are drawn at all.
    if (pageCount > 1) {
        Row(
            modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            repeat(pageCount) { index ->
                val color = if (currentPage == index) AppTheme.colors.primary else AppTheme.colors.border
                Column(Modifier.padding(horizontal = 6.dp)) {
                    Box(modifier = Modifier.size(10.dp)
                        .background(
                            color = color,
                            shape = CircleShape
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun campaignList(
    campaigns: List<CampaignWithState>,
    modifier: Modifier = Modifier,
    onSave: ((campaign: Campaign) -> Unit)? = null,
    onDelete: ((campaign: Campaign) -> Unit)? = null,
    onLoaded: ((campaign: Campaign) -> Unit)? = null,
    onVisible: ((campaign: Campaign) -> Unit)? = null
) {
    // One 16dp value serves as the outer padding, as the amount subtracted from the page width,
    // and, halved, as the gap between cards.
    val padding = 16.dp
    val contentPadding = PaddingValues(padding)

    // An empty list shows only the message and returns early, so no pager state is created for it.
    if (campaigns.isEmpty()) {
        Box(modifier = modifier.background(AppTheme.colors.background).fillMaxSize().padding(contentPadding)) {
            Text(stringResource(R.string.no_campaigns_available),
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.h5
            )
        }

        return
    }

    // getOrNull leaves current null when currentPage is past the end of the list, for example
    // after the list shrinks.
    val state = rememberPagerState(pageCount = { campaigns.size })
    val current = campaigns.getOrNull(state.currentPage)

    Column(modifier = modifier.background(AppTheme.colors.background).fillMaxSize()) {
        // The cards take 80% of the height; the dots and the action button share the rest.
        Box(Modifier.fillMaxWidth().fillMaxHeight(0.8f)) {
            val page: @Composable (Int, MutableState<Boolean>?, PaddingValues) -> Unit =
                { index, touchState, pagePadding ->
                    campaignPage(campaigns[index].campaign,
                        modifier = Modifier.fillMaxSize().padding(pagePadding),
                        onLoaded = onLoaded,
                        onVisible = onVisible,
                        touchState = touchState
                    )
                }

            // A single campaign gets no pager and a null touchState, so its coupon touches change
            // nothing.
            if (campaigns.size == 1) {
                page(0, null, contentPadding)
            } else if (campaigns.size > 1) {
                // Pages are narrower than the screen, so the next card peeks in: a 360dp screen
                // gives 344dp pages.
                val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                // Starts true, so scrolling is enabled; the coupon touch callback overwrites it,
                // and userScrollEnabled reads it.
                val touchState = remember { mutableStateOf(true) }

                // Pages are keyed by the campaign's hashCode, so a page's identity follows its
                // campaign rather than its index.
                HorizontalPager(state = state,
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
                    pageSize = PageSize.Fixed(screenWidth - padding),
                    pageSpacing = 0.dp,
                    userScrollEnabled = touchState.value,
                    key = { campaigns[it].campaign.hashCode() }
                ) {
                    // First page: 16dp start, 0 end. Middle pages: 8dp start, 0 end. Last page:
                    // 8dp start, 16dp end. So neighbouring cards sit 8dp apart. With 344dp pages
                    // the cards are 328dp, 336dp and 320dp wide.
                    val pagePadding = when (it) {
                        0                       -> PaddingValues(start = padding, top = padding, end = 0.dp, bottom = padding)
                        campaigns.size - 1 -> PaddingValues(
                            start = padding / 2,
                            top = padding,
                            end = padding,
                            bottom = padding
                        )
                        else                    -> PaddingValues(start = padding / 2, top = padding, end = 0.dp, bottom = padding)
                    }
                    page(it, touchState, pagePadding)
                }
            }
        }

        Box(Modifier.fillMaxWidth()) {
            // Gets the pager state even in the single-card layout, where it hides itself because
            // the count is one.
            pagerIndicator(state = state,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // The button row is left out whenever current is null.
        if (current != null) {
            Box(Modifier.fillMaxSize().padding(contentPadding)) {
                // isSaved picks the button: saved campaigns can be removed, unsaved ones can be
                // saved.
                if (current.isSaved) {
                    deleteButton(current,
                        modifier = Modifier.align(Alignment.Center),
                        onClick = onDelete
                    )
                } else {
                    saveButton(current.campaign,
                        modifier = Modifier.align(Alignment.Center),
                        onClick = onSave
                    )
                }
            }
        }
    }
}
