/*
 * Lets the user pick the payment method for fueling from a swipe-to-refresh list. Each resume and
 * each pull to refresh subscribes to the view model's payment-method fetch; the result is stored
 * in the view model and turned into list items ending in a footer, and a favorite method is
 * preselected when nothing is selected yet. A selection change scrolls to the selected row, copies
 * the matching method into the host's fueling service and recomputes whether the next button is
 * enabled. A touch listener turns taps on the footer row into opening the payment-method
 * management screen.
 */
package app.fueling;

import fueling.FuelingFragment;

import ui.cleverpay.list.PaymentAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import charging.ChargingCallbacks;

import theme.ThemeProvider;

import app.resid.StringIds;

import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.cleverpay.activities.ManagePaymentMethodsActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.FuelingServiceActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;

import ui.grid.DrawableGridLayout;

import java.util.ArrayList;
import java.util.List;

import payment.AlertStrings;
import payment.LayoutIds;
import payment.ViewIds;

import androidx.recyclerview.selection.SelectionTracker;

import ui.adapter.BaseViewHolder;

import viewmodel.PaymentMethodViewModel;

public class PaymentSelectionFragment extends FuelingFragment<PrepareFuelingActivity>
        implements SwipeRefreshLayout.OnRefreshListener, PaymentAdapter.ActionListener {

    private PaymentViews views;
    private PaymentAdapter adapter;
    private PaymentMethodViewModel viewModel;

    /**
     * A null result only stops the spinner. On success with data the view model's list is
     * replaced; on failure the error handler runs and the list is still rebuilt from whatever the
     * view model already held.
     */
    private void onPaymentMethodsLoaded(ChargingCallbacks.PaymentResult result) {
        if (result != null) {
            if (result.getStatus().isSuccessful()) {
                //Save the payment methods to show them in screen
                if (result.getData() != null) {
                    viewModel.paymentMethods = (List<PaymentMethod>) result.getData();
                }
            } else {
                CleverPayService.handleResponseError(activity, SupportHelper.ApiError.UNKNOWN,
                        result.getStatus().getErrorCode(), null);
            }
            List<PaymentMethod> paymentMethods = viewModel.paymentMethods;
            populateList(paymentMethods);
        }
        // Runs for every delivered result, including null, so the refresh indicator is switched
        // off after each one.
        views.refreshLayout.setRefreshing(false);
    }

    /**
     * Turns the indicator on first because onRefresh does not; a manual swipe shows the indicator
     * by itself before calling onRefresh.
     */
    private void startRefresh() {
        views.refreshLayout.setRefreshing(true);

        onRefresh();
    }

    /**
     * Each call observes the LiveData returned by a new fetch with the fragment as lifecycle
     * owner, so results are delivered only while the fragment is at least started.
     */
    private void observePaymentMethods() {
        viewModel.fetchPaymentMethods().observe(PaymentSelectionFragment.this, result ->
                onPaymentMethodsLoaded((ChargingCallbacks.PaymentResult) result));
    }

    private static class PaymentViews {
        SwipeRefreshLayout refreshLayout;
        RecyclerView recyclerView;

        public PaymentViews(View parent) {
            refreshLayout = parent.findViewById(ViewIds.payment_refresh_layout);
            recyclerView = parent.findViewById(ViewIds.payment_list);
        }
    }

    public static PaymentSelectionFragment newInstance() {
        PaymentSelectionFragment f = new PaymentSelectionFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return FuelingFragment.STEP_PAYMENT_METHOD;
    }

    /**
     * The enabled state depends entirely on the adapter's validation of the selected id, which may
     * be null when nothing is selected.
     */
    @Override
    public void updateNextState() {
        final String selectedId = adapter.getSelectedId();
        activity.setNextEnabledState(adapter.isValidSelection(selectedId));
    }

    private void assignPaymentToService() {
        final FuelingService service = activity.getFuelingService();
        String selectedId = adapter.getSelectedId();
        // When there is no service, no selection or the selection id is "id.out_of_context",
        // nothing is applied and the service keeps its previous method.
        if(service != null && selectedId != null && !selectedId.equals("id.out_of_context")) {
            //Apply method
            final PaymentMethod selectedMethod = viewModel.findPaymentMethod(selectedId);
            service.setPaymentMethod(selectedMethod);
            //Trigger update
            updateNextState();
        }
    }

    public void openPaymentManagement() {
        FuelingServiceActivity context = this.activity;
        Intent startIntent = ManagePaymentMethodsActivity
                .createIntent(context);
        activity.startActivity(startIntent);
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_payment_selection;
    }

    /**
     * Callback from the adapter's action listener; the fixed tag is passed to the host's
     * showAlertOnce together with the localized title and message.
     */
    @Override
    public void onAction() {
        activity.showAlertOnce("PAYDIREKT_ISSUES_TAG",
                getString(AlertStrings.paydirekt_issues_title),
                getString(AlertStrings.paydirekt_issues_message));
    }

    @Override
    public void onRefresh() {
        observePaymentMethods();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_payment_selection, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    /**
     * Posting to the refresh layout defers the refresh to the view's message queue, so it runs
     * after the current onResume call has returned.
     */
    private void refreshOnResume() {
        views.refreshLayout.post(() -> startRefresh());
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PaymentMethodViewModel.class);

        views = new PaymentViews(root);

        adapter = new PaymentAdapter();

        views.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item animations are disabled so list rebuilds and selection changes redraw in place.
        views.recyclerView.setItemAnimator(null);
        views.recyclerView.setAdapter(adapter);

        adapter.setListener(this);

        adapter.attachTo(views.recyclerView);

        views.refreshLayout.setOnRefreshListener(this);

        views.recyclerView.addItemDecoration(new DrawableGridLayout(activity));

        // The selection observer drives the rest of the screen: it scrolls the selected position
        // into view, then pushes the choice into the fueling service.
        adapter.getSelection().addObserver(new SelectionTracker.SelectionObserver<String>() {
            @Override
            public void onSelectionChanged() {
                super.onSelectionChanged();

                views.recyclerView.scrollToPosition(adapter.getSelectedPosition());

                assignPaymentToService();
            }
        });
        // Footer taps are caught here rather than by the item: onInterceptTouchEvent claims events
        // over the footer, after which RecyclerView sends the rest of that gesture to
        // onTouchEvent, where lifting the finger opens payment management.
        views.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    openPaymentManagement();
                }
            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                View v = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (v != null) {
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(v);
                    int type = holder.getItemViewType();
                    // 103 is the view type of the footer item
                    if (type == 103) {
                        // Every action over the footer except a move is claimed, including the
                        // down event that starts a tap.
                        return motionEvent.getAction() != MotionEvent.ACTION_MOVE;
                    }
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Builds one item per method, or a single label item when the list is null or empty, then
     * always appends the footer last. Example: methods A and favorite B give [A, B, footer] and
     * select B if nothing was selected; with several favorites the last one in the list wins.
     */
    private void populateList(List<PaymentMethod> methods) {
        final List content = new ArrayList<>();
        String autoselectId = null;
        if (methods != null && !methods.isEmpty()) {
            for (PaymentMethod method : methods) {
                content.add(new PaymentAdapter.PaymentMethodItem(method));
                if (method.isFavorite()) {
                    autoselectId = method.getId();
                }
            }
        } else {
            content.add(new PaymentAdapter.LabelItem(getString(AlertStrings.no_payment_methods)));
        }
        content.add(new PaymentAdapter.FooterItem(ThemeProvider.resolverOf(getActivity()), getString(AlertStrings.manage_payment_methods)));
        adapter.updateItems(content);
        // An existing selection survives a reload, so a refresh does not replace a choice the user
        // already made.
        if (!adapter.hasSelection() && autoselectId != null) {
            adapter.select(autoselectId);
        }
        // Recomputed after every rebuild because updateItems or select may have changed the
        // selection.
        updateNextState();
    }
}
