/*
 * Shows the user's saved payment methods in a pull-to-refresh list and lets them mark one as
 * favorite, add a new one or swipe one away to delete it. The list held in the view model is the
 * source for both the adapter rows and the swipe-to-delete lookup, so adapter positions are used
 * as indexes into it. A swipe only marks the row as selected and posts a delayed delete that the
 * snackbar's undo action can cancel. While that selection is active, back navigation, refreshes
 * and further swipes are blocked. Each successful favorite or delete call, and each resume,
 * triggers a full reload.
 */
package de.lansavia.clevertanken.cleverpay.activities;

import ids.AlertStrings;
import ids.DrawableIds;
import ids.LayoutIds;
import ids.ViewIds;
import app.resid.ColorIds;
import app.resid.StringIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import display.AlertDisplay;
import kotlin.Unit;
import charging.ChargingCallbacks;
import ui.grid.DrawableGridLayout;
import ui.cleverpay.list.PaymentListAdapter;
import androidx.core.content.res.ResourcesCompat;
import viewmodel.PaymentMethodViewModel;

public class ManagePaymentMethodsActivity extends BaseCleverPayActivity implements PaymentListAdapter.PaymentListener,
        AlertDisplay, SwipeRefreshLayout.OnRefreshListener {

    private ActivityViews views;
    private PaymentListAdapter adapter;
    private PaymentMethodViewModel viewModel;

    /**
     * Loaded once in onCreate and reused by drawSwipe on every frame of a swipe, which only
     * changes their bounds.
     */
    private Drawable swipeIcon;
    private Drawable swipeBackground;

    private boolean initialLoad = true;

    /**
     * Runs the delayed delete posted by onSwipeDelete. onUndoClicked removes that delete, and
     * onDestroy clears the handler.
     */
    private final Handler deleteHandler = new Handler();

    public static Intent createIntent(Context context) {
        return new Intent(context, ManagePaymentMethodsActivity.class);
    }

    @Override
    protected Integer getAnalyticsId() {
        return StringIds.titleManagePaymentMethods;
    }

    /**
     * Returns true to consume the back action while a swipe-delete is pending, so the activity
     * cannot close before the delayed delete runs or is undone.
     */
    @Override
    protected boolean handleBackNavigation() {
        if (adapter.isSelectionActive()) {
            showToast(BaseIAlertProviderActivity.simpleClassName, getString(AlertStrings.cannotCloseWhileLoading));
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_manage_payment);
        viewModel = new ViewModelProvider(this).get(PaymentMethodViewModel.class);
        views = new ActivityViews(this);

        AppBar appBar = findViewById(ViewIds.toolbar);
        appBar.setup(this, this, BackType.CLOSE, this::onBackClose);
        appBar.setSubtitle(getString(AlertStrings.managePaymentMethodsTitle));
        adapter = new PaymentListAdapter();
        views.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        views.recyclerView.setAdapter(adapter);
        views.swipeRefresh.setOnRefreshListener(this);
        views.addButton.setOnClickListener(this::onAddClicked);
        adapter.setListener(this);
        views.recyclerView.addItemDecoration(new DrawableGridLayout(this));

        swipeIcon = ResourcesCompat.getDrawable(getResources(), DrawableIds.icon_delete, null);
        swipeBackground = ResourcesCompat.getDrawable(getResources(), DrawableIds.swipe_background, null);

        // Passing 0 as the drag flags turns off reordering, and onMove also refuses it. Rows can
        // be swiped either left or right.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is used directly as an index into viewModel.paymentMethods,
                // so the adapter rows must stay in the same order as that list.
                onSwipeDelete(viewHolder.getAbsoluteAdapterPosition());
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int itemViewType = viewHolder.getItemViewType();

                // Only rows of view type 102 can be swiped, and only while nothing is pending or refreshing
                if (itemViewType != 102
                        || adapter.isSelectionActive() || views.swipeRefresh.isRefreshing()) {
                    return 0;
                }

                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The base call moves the row by dX. drawSwipe then paints the red area and the
                // icon for the current offset.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                drawSwipe(dX, c, viewHolder.itemView);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(views.recyclerView);
    }

    @Override
    protected void onDestroy() {
        // Drops any delete that is still queued, so it cannot run against an activity that has
        // been destroyed.
        deleteHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a method added in AddPaymentMethodActivity appears when the
        // user returns.
        scheduleReload();
    }

    @Override
    public void onButtonClicked() {
        startActivity(AddPaymentMethodActivity.newIntent(this, false));
    }

    @Override
    public void onCancel() {
        showAlertOnce("PAYDIREKT_ISSUES_TAG", getString(AlertStrings.paydirektIssuesTitle), getString(AlertStrings.paydirektIssuesMessage));
    }

    @Override
    public void onPaymentSelected(String id, PaymentMethod.PaymentMethodType type) {
        // Taps are ignored while a load is running, so a favorite change cannot race the list
        // being replaced.
        if (!views.swipeRefresh.isRefreshing()) {
            viewModel.favoritePaymentMethod(id).observe(this, paymentResult -> onFavoriteResponse(type, paymentResult));
        }
    }

    /**
     * Called by the pull gesture and by reloadPaymentMethods. While a delete is pending, the load
     * is skipped and the spinner is stopped, so the pending row is not replaced under the
     * snackbar.
     */
    @Override
    public void onRefresh() {
        if (!adapter.isSelectionActive()) {
            loadPaymentMethods();
        } else {
            views.swipeRefresh.setRefreshing(false);
        }

        if (initialLoad) {
            initialLoad = false;
        }
    }

    /**
     * Returns null as the Kotlin Unit expected by the app bar callback. The activity only finishes
     * when handleBackNavigation did not consume the action.
     */
    private Unit onBackClose() {
        if (handleBackNavigation()) {
            return null;
        }
        finish();
        return null;
    }

    private void onAddClicked(View view) {
        onButtonClicked();
    }

    /**
     * A null result is ignored. On success it logs the payment type and the manage-screen source
     * to analytics and then reloads. On failure it hands the error code to the shared error
     * handler.
     */
    private void onFavoriteResponse(PaymentMethod.PaymentMethodType type, ChargingCallbacks.PaymentResult result) {
        if (result != null) {
            if (result.getResponse().isSuccess()) {
                AnalyticsManager.trackEventWithParams(getString(StringIds.analyticsFavoritePaymentMethod), new HashMap<String, String>() {{
                    put(getString(StringIds.analyticsParamPaymentType), getString(type.firebaseKey()));
                    put(getString(StringIds.analyticsParamSource), getString(StringIds.analyticsValueManage));
                }});
                scheduleReload();
            } else {
                CleverPayService.handleResponseError(this, SupportHelper.ApiError.PAYMENT_METHOD, result.getResponse().getErrorCode(), null);
            }
        }
    }

    private void deletePaymentMethod(String id, PaymentMethod.PaymentMethodType type) {
        viewModel.deletePaymentMethod(id, this).observe(this, paymentResult -> onDeleteResponse(type, paymentResult));
    }

    private void reloadPaymentMethods() {
        views.swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    private void loadPaymentMethods() {
        viewModel.fetchPaymentMethods().observe(this, paymentResult -> onPaymentMethodsLoaded(paymentResult));
    }

    /**
     * On success the selection is cleared before the reload. On failure, or on a null result,
     * commitSelection is called, the same call the undo path makes.
     */
    private void onDeleteResponse(PaymentMethod.PaymentMethodType type, ChargingCallbacks.PaymentResult result) {
        if (result != null) {
            if (result.getResponse().isSuccess()) {
                adapter.clearSelection();
                AnalyticsManager.trackEventWithParams(getString(StringIds.analyticsDeletePaymentMethod), new HashMap<String, String>() {{
                    put(getString(StringIds.analyticsParamPaymentType), getString(type.firebaseKey()));
                    put(getString(StringIds.analyticsParamSource), getString(StringIds.analyticsValueManage));
                }});
                scheduleReload();
            } else {
                CleverPayService.handleResponseError(this, SupportHelper.ApiError.PAYMENT_METHOD, result.getResponse().getErrorCode(), null);
                adapter.commitSelection();
            }
        } else {
            adapter.commitSelection();
        }
    }

    /**
     * A favorite cannot be deleted while other methods exist. For example, swiping the favorite in
     * a list of 3 only shows a toast, and notifyItemChanged redraws the row back in place. If the
     * favorite is the only method, the delete goes ahead.
     */
    private void onSwipeDelete(int position) {
        PaymentMethod method = (PaymentMethod) viewModel.paymentMethods.get(position);

        if (method.isFavorite() && viewModel.paymentMethods.size() > 1) {
            showToast(BaseIAlertProviderActivity.simpleClassName, getString(AlertStrings.cannotDeleteFavorite));
            adapter.notifyItemChanged(position);
            return;
        }

        // Marks the row as pending. From here until the delete finishes or is undone,
        // isSelectionActive blocks swipes, refreshes and back navigation.
        adapter.selectPosition(position);

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), AlertStrings.paymentMethodDeleted, Snackbar.LENGTH_INDEFINITE);
        Runnable deleteRunnable = () -> confirmDelete(snackbar, method);

        snackbar.setAction(AlertStrings.undoAction, (view) -> onUndoClicked(deleteHandler, deleteRunnable, snackbar, view))
                .setActionTextColor(ResourcesCompat.getColor(getResources(), ColorIds.snackbarAction, null));
        snackbar.show();

        // The delete runs after 5000 ms unless undo removes this runnable first. The snackbar is
        // indefinite, so confirmDelete dismisses it.
        deleteHandler.postDelayed(deleteRunnable, 5000L);
    }

    /**
     * The runnable is removed before the selection is committed, so the delete cannot fire after
     * the user has undone it.
     */
    private void onUndoClicked(Handler handler, Runnable runnable, Snackbar snackbar, View view) {
        handler.removeCallbacks(runnable);
        adapter.commitSelection();
        snackbar.dismiss();
    }

    private void confirmDelete(Snackbar snackbar, PaymentMethod method) {
        snackbar.dismiss();
        deletePaymentMethod(method.getId(), method.getType());
    }

    /**
     * Posting to the refresh view's queue runs the reload after the current callback returns, not
     * inside it.
     */
    private void scheduleReload() {
        views.swipeRefresh.post(this::reloadPaymentMethods);
    }

    /**
     * A failed response, or a success without data, keeps the previous list and shows it again.
     * The spinner is stopped in every case, including a null result.
     */
    private void onPaymentMethodsLoaded(ChargingCallbacks.PaymentResult result) {
        if (result != null) {
            if (result.getResponse().isSuccess()) {
                if (result.getData() != null) {
                    viewModel.paymentMethods = (List<PaymentMethod>) result.getData();
                }
            } else {
                CleverPayService.handleResponseError(this, SupportHelper.ApiError.PAYMENT_METHOD, result.getResponse().getErrorCode(), null);
            }
            showPaymentMethods(viewModel.paymentMethods);
        }

        views.swipeRefresh.setRefreshing(false);
    }

    /**
     * A null or empty list becomes a single label row. Otherwise there is one row per method, in
     * list order, which keeps positions aligned for onSwipeDelete.
     */
    private void showPaymentMethods(List<PaymentMethod> paymentMethods) {
        List items = new ArrayList<>();
        if (paymentMethods == null || paymentMethods.isEmpty()) {
            items.add(new PaymentListAdapter.LabelItem(getString(AlertStrings.noPaymentMethods)));
        } else {
            for (PaymentMethod method : paymentMethods) {
                items.add(new PaymentListAdapter.PaymentMethodItem(method));
            }
        }
        adapter.updateItems(items);
    }

    /**
     * The margin is a quarter of the icon width, and the icon is centred vertically. Example: with
     * a 48×48 icon and a row whose top is 100 and height is 200, the margin is 12 and the icon
     * spans top 176 to bottom 224. For dX > 0 it spans left+12 to left+60. For dX ≤ 0 it sits 12
     * px in from the right edge.
     */
    private void drawSwipe(float dX, Canvas c, View itemView) {
        final int iconMargin = swipeIcon.getIntrinsicWidth() / 4;

        int iconTop = itemView.getTop() + (itemView.getHeight() - swipeIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + swipeIcon.getIntrinsicHeight();
        int iconLeft;
        int iconRight;
        if (dX > 0) {
            iconLeft = itemView.getLeft() + iconMargin;
            iconRight = itemView.getLeft() + iconMargin + swipeIcon.getIntrinsicWidth();
        } else {
            iconLeft = itemView.getRight() - iconMargin - swipeIcon.getIntrinsicWidth();
            iconRight = itemView.getRight() - iconMargin;
        }
        swipeIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

        // The background covers the whole row, whatever the swipe offset.
        swipeBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
        swipeBackground.draw(c);

        swipeIcon.draw(c);
    }

    /**
     * Looks the views up once. It must be built after setContentView, because findViewById finds
     * nothing before the layout is set.
     */
    private static class ActivityViews {
        SwipeRefreshLayout swipeRefresh;
        RecyclerView recyclerView;
        StyleableButton addButton;

        public ActivityViews(AppCompatActivity activity) {
            swipeRefresh = activity.findViewById(ViewIds.swipeRefresh);
            recyclerView = activity.findViewById(ViewIds.recyclerView);
            addButton = activity.findViewById(ViewIds.addButton);
        }
    }
}
