/*
 * Shows a pull-to-refresh list of deal campaigns in one of two modes, with the mode read from the
 * fragment arguments. onStart posts a refresh. The refresh starts a request through DealsViewModel
 * and observes its result, only to report errors and stop the spinner. The list content comes from
 * a separate LiveData observed in onViewCreated and passed to showDeals. showDeals builds adapter
 * items, marks and smoothly scrolls to a campaign whose id was passed in, and later drops that id
 * from the arguments. The loaded and firstLoad flags carry state between these callbacks.
 */
package de.lansavia.clevertanken.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.DealsAdapter;
import app.resid.StringIds;

import de.lansavia.clevertanken.CleverTankenDealsActivity;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.StringResourceIds;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.activities.CleverDealsActivity;
import de.lansavia.clevertanken.backend.BackendErrorMessages;
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.TelvaDorManager;
import de.lansavia.clevertanken.viewmodel.DealsViewModel;

import ui.grid.DrawableGridLayout;

import charging.ChargingCallbacks;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CleverDealListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private boolean firstLoad = true;
    /**
     * Only ever set to true, in requestDeals. After the first request, every later empty result
     * shows the no-deals message.
     */
    private boolean loaded = false;
    private LinearLayoutManager layoutManager;
    private RecyclerView.SmoothScroller scroller;
    private CleverDealsMode mode;
    private CleverDealsActivity activity;
    private DealsViewModel viewModel;
    private DealListViews views;
    private DealsAdapter adapter;
    /**
     * The LiveData of the latest request. It is kept so its observers can be removed before a new
     * request is observed, which stops an old request from still calling handleResult.
     */
    private LiveData requestData;

    /**
     * The mode is stored as a serializable argument and read back in onCreate. campaignId is
     * optional; when it is null the scroll key is never written, so showDeals reads null.
     */
    public static CleverDealListFragment newInstance(CleverDealsMode mode, String campaignId) {
        CleverDealListFragment fragment = new CleverDealListFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg.clever.deals.mode", mode);
        if (campaignId != null) {
            args.putString("arg.scroll.to.id", campaignId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports a backend error only when an event exists and its response failed. The spinner is
     * stopped in every case, including a null event.
     */
    private void handleResult(ChargingCallbacks.PaymentResult event) {
        if (event != null && !event.getResponse().isSuccessful()) {
            BackendErrorMessages.handleResponseError(activity, event.getResponse().getErrorCode(), event.getResponse().getError().getMessage());
        }
        views.refreshLayout.setRefreshing(false);
    }

    private void openCampaign(CleverDealCampaign campaign) {
        startActivity(CleverTankenDealsActivity.newIntent(requireContext(), campaign));
    }

    private void showDeals(List<CleverDealCampaign> campaigns) {
        String campaignId = null;
        if (getArguments() != null) {
            campaignId = getArguments().getString("arg.scroll.to.id", null);
        }

        List items = new ArrayList<>();

        // Campaigns and the empty message are only shown once a request was started
        if (campaigns == null || campaigns.isEmpty()) {
            if (!loaded) {
                adapter.setItems(items);
                return;
            } else {
                items.add(new DealsAdapter.MessageItem(getString(StringResourceIds.noDealsMessage)));
            }
        } else {
            // If campaigns arrive before any request was started, items stays empty and the list
            // is cleared.
            if (loaded) {
                // Each campaign becomes a CampaignItem, flagged when its id equals the scroll
                // target id.
                for (CleverDealCampaign campaign : campaigns) {
                    items.add(new DealsAdapter.CampaignItem(campaign, campaignId != null && campaignId.equals(campaign.getCampaignId())));
                }
            }
        }

        adapter.setItems(items);

        if (campaignId != null && campaigns != null) {
            CleverDealCampaign scrollToItem = null;
            // index starts at -1 and is raised before each compare, so a match on the third
            // campaign leaves index at 2. With no match, scrollToItem stays null and nothing is
            // posted.
            int index = -1;
            for (CleverDealCampaign item : campaigns) {
                index++;
                if (campaignId.equals(item.getCampaignId())) {
                    scrollToItem = item;
                    break;
                }
            }
            if (scrollToItem != null && index > -1) {
                final int finalIndex = index;
                Handler handler = new Handler(Looper.getMainLooper());
                // The scroll is posted to the main looper 250 ms after setItems above, using the
                // position found in campaigns.
                handler.postDelayed(() -> scrollToPosition(finalIndex), 250L);
                // After 2000 ms the scroll id is removed from the arguments, so later list updates
                // no longer mark or scroll to that campaign.
                if (getArguments() != null) {
                    handler.postDelayed(this::clearScrollTarget, 2000L);
                }
            }
        }
    }

    /**
     * Calling setRefreshing(true) does not fire the refresh listener, so onRefresh is called
     * directly after showing the spinner.
     */
    private void showRefreshing() {
        views.refreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void scheduleRefresh() {
        // Posting through the refresh layout runs the refresh on the main thread after onStart has
        // returned, not inside it.
        views.refreshLayout.post(this::showRefreshing);
    }

    private void scrollToPosition(int nextPosition) {
        // Reuses the single scroller built in onViewCreated, which snaps the target item to the
        // start of the list.
        scroller.setTargetPosition(nextPosition);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Precondition: arguments exist. showDeals only posts this call after checking that
     * getArguments() is not null.
     */
    private void clearScrollTarget() {
        getArguments().remove("arg.scroll.to.id");
    }

    private void requestDeals() {
        // loaded is set before the mode check, so even the no-mode branch below ends with
        // showDeals adding the no-deals message.
        loaded = true;
        LiveData data;
        // NEARBY filters by the saved search filter and ALL uses the map data. A null mode shows
        // an empty list and stops the spinner without observing anything.
        if (mode == CleverDealsMode.NEARBY) {
            SearchFilter filter = AppPreferences.loadSearchFilter(activity);
            data = viewModel.getFilteredDeals(activity, filter);
        } else if (mode == CleverDealsMode.ALL) {
            data = viewModel.getMapData();
        } else {
            showDeals(new ArrayList<>());
            views.refreshLayout.setRefreshing(false);
            return;
        }
        if (requestData != null) {
            requestData.removeObservers(this);
        }
        requestData = data;
        // The fragment itself is the lifecycle owner here, not the view. The result only feeds
        // handleResult; the list items arrive through the LiveData observed in onViewCreated.
        data.observe(this, res -> handleResult((ChargingCallbacks.PaymentResult) res));
    }

    protected View getContentView() {
        // Falls back to the fragment's own view when the layout has no root with that id.
        return views.root != null ? views.root : getView();
    }

    @Override
    protected Integer getScreenId() {
        return null;
    }

    protected Integer getTitleRes() {
        return StringIds.cleverDealsTitle;
    }

    @Override
    public void onRefresh() {
        requestDeals();
        // The first refresh, scheduled from onStart, skips initTelvaDor because onResume
        // already calls it. Every later refresh calls it again.
        if (firstLoad) {
            firstLoad = false;
        } else {
            TelvaDorManager.INSTANCE.initTelvaDor(getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CleverDealsActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (CleverDealsActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode stays null.
        if (getArguments() != null) {
            mode = (CleverDealsMode) getArguments().getSerializable("arg.clever.deals.mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ValueResources.fragmentCleverDealList, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity learns the current mode each time and initTelvaDor
        // runs again.
        activity.onModeChanged(mode);
        TelvaDorManager.INSTANCE.initTelvaDor(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start triggers a full refresh with the spinner, so coming back to the screen
        // reloads the deals.
        scheduleRefresh();
        // Records a fixed 1000 ms timing under the analytics id of the current mode.
        switch (mode) {
            case ALL:
                AnalyticsManager.trackTiming(activity, StringIds.analyticsAllDeals, 1000L);
                break;
            case NEARBY:
                AnalyticsManager.trackTiming(activity, StringIds.analyticsNearbyDeals, 1000L);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scroller = new LinearSmoothScroller(getContext()) {
            // Snaps the target item to the start of the list
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };

        // Scoped to the fragment, so the view model and its LiveData outlive a recreated view but
        // not the fragment.
        viewModel = new ViewModelProvider(this).get(DealsViewModel.class);
        views = new DealListViews(view);

        adapter = new DealsAdapter();
        adapter.setListener(new DealsAdapter.AdapterListener() {
            @Override
            public void onScrollRequested(int position) {
                // The listener is set before layoutManager is assigned below, so a scroll request
                // that arrives earlier is ignored.
                if (layoutManager != null) {
                    scroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(scroller);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more reruns the whole request for the current mode.
                requestDeals();
            }
        });
        adapter.setOnCampaignClickListener(CleverDealListFragment.this::openCampaign);

        layoutManager = new LinearLayoutManager(getContext());
        views.recyclerView.setLayoutManager(layoutManager);
        views.recyclerView.addItemDecoration(new DrawableGridLayout(activity));
        views.recyclerView.setAdapter(adapter);

        views.refreshLayout.setOnRefreshListener(this);

        LiveData dealData;
        // NEARBY reads listData; ALL and a null mode read dealsData. It is observed with the view
        // lifecycle, so the observer ends when the view is destroyed.
        if (mode == CleverDealsMode.NEARBY) {
            dealData = viewModel.getListData();
        } else {
            dealData = viewModel.getDealsData();
        }

        dealData.observe(getViewLifecycleOwner(), result -> showDeals((List<CleverDealCampaign>) result));
    }

    public enum CleverDealsMode {

        /**
         * All deals
         */
        ALL,

        /**
         * Deals nearby
         */
        NEARBY
    }

    /**
     * Holds the three views looked up from one inflated layout. A new instance is built in each
     * onViewCreated.
     */
    private static class DealListViews {

        StyleableRelativeLayout root;

        SwipeRefreshLayout refreshLayout;

        RecyclerView recyclerView;

        public DealListViews(View view) {
            root = view.findViewById(IdResources.dealListRoot);
            refreshLayout = view.findViewById(IdResources.dealListRefreshLayout);
            recyclerView = view.findViewById(IdResources.dealListRecyclerView);
        }
    }
}
