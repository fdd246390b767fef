/*
 * Lists the user's past charging processes and opens station details when one with an EVSE id is
 * tapped. onStart shows a spinner and asks the repository for the history without forcing a
 * reload, and pull-to-refresh asks with forcing. Both requests share one callback that clears the
 * spinners, refills the charges list and switches between the list and the empty text. After a
 * successful load the notification service is told to fetch.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.lansavia.cleverladen.service.ChargingNotificationService;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableImageButton;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;

import errors.ErrorDialogs;

import java.util.ArrayList;
import java.util.List;

import adapters.ChargingHistoryAdapter;
import api.ApiClient;
import charging.ChargingRepository;
import res.Ids;
import res.Layouts;
import res.Strings;

public class ChargingHistoryActivity extends StyleableActivity implements ChargingHistoryAdapter.OnProcessClickListener
{
    private ChargingRepository repository;
    /**
     * Holds the last successful result; it is cleared at the start of every callback, failures
     * included, before being refilled.
     */
    private ArrayList<ChargingProcess> charges = new ArrayList<>();
    /**
     * Created at field initialisation with this activity as its click listener, so row taps arrive
     * in onProcessClicked.
     */
    private final ChargingHistoryAdapter adapter = new ChargingHistoryAdapter(this);
    private ChargingHistoryViews views;

    @Override
    protected Integer getTitleResId()
    {
        return Strings.charging_history_activity_title;
    }

    private void showEmptyState()
    {
        views.recyclerView.setVisibility(View.GONE);
        views.emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the spinners' layout space, so the list does not shift when
     * they disappear.
     */
    private void hideSpinners()
    {
        views.loadingBar.setVisibility(View.INVISIBLE);
        views.emptyLoadingBar.setVisibility(View.INVISIBLE);
    }

    private void showList()
    {
        views.recyclerView.setVisibility(View.VISIBLE);
        views.emptyText.setVisibility(View.GONE);
    }

    /**
     * Example: with 4 rows the small loadingBar shows, and with 0 rows the emptyLoadingBar shows
     * instead.
     */
    private void updateSpinners()
    {
        views.loadingBar.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        views.emptyLoadingBar.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shared by the initial load and pull-to-refresh, so both paths end in the same spinner and
     * list state.
     */
    private final ApiClient.Callback<List<ChargingProcess>> loadCallback = new ApiClient.Callback<List<ChargingProcess>>()
    {
        @Override
        public void onResult(ApiClient.Status result, List<ChargingProcess> param)
        {
            hideSpinners();
            views.swipeRefresh.setRefreshing(false);

            charges.clear();

            if (result.isSuccessful())
            {
                // A null list and an empty list are both shown as having no history.
                if (param == null || param.size() == 0)
                {
                    showEmptyState();
                }
                else
                {
                    charges.addAll(param);
                    adapter.setProcesses(ChargingHistoryActivity.this, charges);
                    showList();
                }

                // Runs only after a successful load, empty or not, and passes false as its flag.
                ChargingNotificationService.startFetch(ChargingHistoryActivity.this, false);
            }
            else
            {
                showEmptyState();
                ErrorDialogs.showError(ChargingHistoryActivity.this, result.getError(), Strings.charging_history_load_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_charging_history);

        this.repository = ChargingRepository.getInstance(getApplicationContext());

        views = new ChargingHistoryViews(this);
        views.recyclerView.setAdapter(adapter);
        views.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The indicator is set explicitly so that the callback's setRefreshing(false)
                // always has a matching start.
                views.swipeRefresh.setRefreshing(true);
                repository.loadChargingHistory(ChargingHistoryActivity.this, true, loadCallback);
            }
        });

        views.titleText.setText(getResources().getString(Strings.charging_history_title));

        views.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        InfoOnlineManager.trackScreen(ChargingHistoryActivity.this, Strings.info_online_charging_history_code, Strings.info_online_charging_history_comment);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        updateSpinners();
        // false here, whereas pull-to-refresh passes true to force a new fetch.
        repository.loadChargingHistory(this, false, loadCallback);
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, ChargingHistoryActivity.class);
    }

    @Override
    public void onProcessClicked(ChargingProcess charge)
    {
        // TextUtils.isEmpty covers both null and "", so rows without an EVSE id do nothing when
        // tapped.
        if (!TextUtils.isEmpty(charge.getEvseId()))
        {
            startActivity(ChargingStationDetailActivity.createIntentForEvseId(this, charge.getEvseId()));
        }
    }

    /**
     * Binds each view once by id after setContentView; the activity reaches all widgets through
     * this holder.
     */
    private static class ChargingHistoryViews
    {

        private RecyclerView recyclerView;
        private SwipeRefreshLayout swipeRefresh;
        private TextView titleText;
        private TextView emptyText;
        private ProgressBar loadingBar;
        private ProgressBar emptyLoadingBar;
        private StyleableImageButton closeButton;

        public ChargingHistoryViews(Activity activity)
        {
            recyclerView = activity.findViewById(Ids.recycler_view);
            swipeRefresh = activity.findViewById(Ids.swipe_refresh);
            titleText = activity.findViewById(Ids.title_text);
            emptyText = activity.findViewById(Ids.empty_text);
            loadingBar = activity.findViewById(Ids.loading_bar);
            emptyLoadingBar = activity.findViewById(Ids.empty_loading_bar);
            closeButton = activity.findViewById(Ids.close_button);
        }
    }
}
