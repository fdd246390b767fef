/*
 * Shows a searchable, pull-to-refresh list of electric vehicles and hands the one the user taps
 * back to the caller. onCreate connects the view model's vehicles LiveData to the adapter and the
 * empty text, and onStart starts a load whose completion hides the spinners or opens an error
 * dialog. A tap puts the vehicle into the result Intent under "extra.evehicle" with result -1 and
 * finishes. Closing, or any path through the error dialog, finishes with result 0. Callers build
 * the Intent with createIntent, and the vehicle passed there is shown as preselected.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.lansavia.clevertanken.backend.tanken.model.EVehicle;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.ToolBarAction;
import de.lansavia.clevertanken.base.views.AppBar;

import adapters.EVehicleAdapter;
import theme.AlertDialogs;
import app.location.ElectroFilterManager;
import app.settings.FusedLocationProvider;
import resources.AppIcons;
import resources.Layouts;
import resources.NotLoggedInStringRes;
import app.resid.ViewIds;
import app.resid.StringIds;
import viewmodel.EVehicleViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public class EVehicleSelectionActivity extends StyleableActivity {

    /**
     * Static accessor that lets the anonymous TextWatcher in onCreate reach the view model.
     */
    private static EVehicleViewModel getViewModel(EVehicleSelectionActivity activity) {
        return activity.viewModel;
    }

    /**
     * Looks each view up once; it must be built after setContentView, otherwise findViewById
     * returns null for every field.
     */
    static class Views {
        private final AppBar appBar;
        private final SwipeRefreshLayout refreshLayout;
        private final RecyclerView recyclerView;
        private final TextView emptyText;
        private final ProgressBar progressBar;
        private final EditText searchField;

        private Views(Activity activity) {
            this.appBar = activity.findViewById(ViewIds.appBar);
            this.recyclerView = activity.findViewById(ViewIds.recyclerView);
            this.progressBar = activity.findViewById(ViewIds.progressBar);
            this.searchField = activity.findViewById(ViewIds.searchField);
            this.emptyText = activity.findViewById(ViewIds.emptyText);
            this.refreshLayout = activity.findViewById(ViewIds.refreshLayout);
        }

        static AppBar getAppBar(Views views) {
            return views.appBar;
        }

        static EditText getSearchField(Views views) {
            return views.searchField;
        }

        static ProgressBar getProgressBar(Views views) {
            return views.progressBar;
        }

        static RecyclerView getRecyclerView(Views views) {
            return views.recyclerView;
        }

        static SwipeRefreshLayout getRefreshLayout(Views views) {
            return views.refreshLayout;
        }

        static TextView getEmptyText(Views views) {
            return views.emptyText;
        }
    }

    /**
     * Comes from ViewModelProvider, so it outlives configuration changes while views and adapter
     * are rebuilt in each onCreate.
     */
    private EVehicleViewModel viewModel;
    private Views views;
    private EVehicleAdapter adapter;
    /**
     * Built in the constructor so the adapter can be given a ready listener in onCreate.
     */
    private final EVehicleAdapter.OnVehicleSelectedListener vehicleSelectedListener;

    public EVehicleSelectionActivity() {
        super();
        this.vehicleSelectedListener = vehicle -> this.returnVehicle(vehicle);
    }

    /**
     * Result code -1 is Activity.RESULT_OK, and the key matches the one createIntent uses, so the
     * caller reads the pick back with the same extra name.
     */
    private void returnVehicle(EVehicle eVehicle) {
        Intent data = new Intent();
        data.putExtra("extra.evehicle", eVehicle);
        this.setResult(-1, data);
        this.finish();
    }

    private void onVehiclesChanged(List<EVehicle> eVehicles) {
        this.updateList(eVehicles);
    }

    /**
     * Only the "menu" id opens the support menu; every path returns null as the Unit result the
     * AppBar callback expects.
     */
    private Unit onMenuClicked(String clickedId, View view) {
        if(clickedId.equals("menu")) {
            SupportHelper.showSupportMenu(this, view, FusedLocationProvider.getInstance(this));
            return null;
        }

        return null;
    }

    private void onRefreshRequested() {
        this.loadVehicles(true);
    }

    /**
     * Both this button handler and the cancel handler below finish the activity, so it closes with
     * the result 0 that onCreate set.
     */
    private void onErrorRetry(DialogInterface dialog, int which) {
        this.finish();
    }

    private void onErrorDismissed(DialogInterface dialog) {
        this.finish();
    }

    private void loadVehicles(boolean forceRefresh) {
        // The spinner shows only while nothing has loaded yet.
        Views.getProgressBar(this.views).setVisibility((this.viewModel.isLoaded() ? View.GONE : View.VISIBLE));
        // Each call observes the LiveData returned by refresh with this activity as lifecycle
        // owner, so the observer is dropped once the activity is destroyed.
        this.viewModel.refresh(true).observe(this, loaded -> onLoadingChanged(loaded));
    }

    /**
     * The vehicle passed here becomes the adapter's selected vehicle in onCreate.
     */
    public static Intent createIntent(Context context, EVehicle currentVehicle) {
        Intent intent = new Intent(context, EVehicleSelectionActivity.class);
        intent.putExtra("extra.evehicle", currentVehicle);
        return intent;
    }

    private void showErrorDialog() {
        AlertDialogs.create(this, new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(StringIds.stringErrorTitle)
                .setMessage(NotLoggedInStringRes.message)
                .setPositiveButton(StringIds.stringConfirm, (dialog, which) -> onErrorRetry(dialog, which))
                .setOnCancelListener(dialog -> onErrorDismissed(dialog))
                .create())
                .show();
    }

    /**
     * A null list hides the empty text just like a non-empty one, and only an empty list shows it.
     * For example, an empty result while a search is active shows the no-results message. The
     * spinner is hidden here only when vehicles arrived; otherwise it waits for onLoadingChanged.
     */
    private void updateList(List<EVehicle> eVehicles) {
        this.adapter.setVehicles(eVehicles);
        Views.getEmptyText(this.views).setVisibility(eVehicles != null && eVehicles.size() == 0 ? View.VISIBLE : View.GONE);
        Views.getEmptyText(this.views).setText(this.viewModel.isSearching() ? "Keine Ergebnisse für Ihre Eingabe" : "Es sind momentan keine E-Fahrzeuge verfügbar!");
        if(eVehicles != null && eVehicles.size() > 0) {
            Views.getProgressBar(this.views).setVisibility(View.GONE);
        }
    }

    /**
     * Both indicators are cleared whatever the outcome, and only a false result opens the error
     * dialog.
     */
    private void onLoadingChanged(Boolean success) {
        Views.getProgressBar(this.views).setVisibility(View.GONE);
        Views.getRefreshLayout(this.views).setRefreshing(false);
        if(!success) {
            this.showErrorDialog();
        }
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.stringSelectVehicle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.vehicleSelection);
        this.viewModel = new ViewModelProvider(this).get(EVehicleViewModel.class);
        // Observing before the views exist is fine, because LiveData notifies only once the
        // activity is at least started, after onCreate has built views and adapter.
        this.viewModel.vehicles.observe(this, eVehicles -> this.onVehiclesChanged(eVehicles));
        this.views = new Views(this);
        this.adapter = new EVehicleAdapter(this, ElectroFilterManager.getInstance(this).getSelectedPlugs(), this.vehicleSelectedListener);
        Views.getRecyclerView(this.views).setAdapter(this.adapter);
        Views.getRecyclerView(this.views).setLayoutManager(new LinearLayoutManager(((Context)this)));
        // Preselects the vehicle the caller passed through createIntent, if any.
        if(this.getIntent() != null && this.getIntent().hasExtra("extra.evehicle")) {
            this.adapter.setSelectedVehicle(this.getIntent().getParcelableExtra("extra.evehicle"));
        }

        // The close button reports result 0 (no selection) and finishes.
        Views.getAppBar(this.views).setup(this, this, BackType.CLOSE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                EVehicleSelectionActivity.this.setResult(0);
                EVehicleSelectionActivity.this.finish();
                return null;
            }
        });
        Views.getAppBar(this.views).setSubtitle(this.getString(NotLoggedInStringRes.subtitle));
        Views.getAppBar(this.views).showItems(java.util.Collections.singletonList(new ToolBarAction("menu", "", AppIcons.menu)), (clickedId, clickedView) -> onMenuClicked(clickedId, clickedView));
        Views.getRefreshLayout(this.views).setOnRefreshListener(() -> this.onRefreshRequested());
        Views.getSearchField(this.views).addTextChangedListener(new TextWatcher() {
            @Override  // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                // Input is trimmed, and empty or whitespace-only text is sent as null to clear the
                // search.
                String search = editable.toString().trim();
                EVehicleSelectionActivity.this.getViewModel(EVehicleSelectionActivity.this).setSearchText((search.isEmpty() ? null : search));
            }

            @Override  // android.text.TextWatcher
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override  // android.text.TextWatcher
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        // Sets the default result so that leaving without picking a vehicle reports 0.
        this.setResult(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible again, not only on first creation.
        this.loadVehicles(false);
    }
}
