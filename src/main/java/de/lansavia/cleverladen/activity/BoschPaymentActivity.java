/*
 * Shows the user's payment options from the charging repository and lets them add a card, start a
 * payment or confirm one. Tapping a row stores it in selectedOption and opens a bottom sheet, and
 * onSheetItemSelected then routes the chosen item to startBoschPayment or to the confirmation
 * dialog and confirmPayment. Adding a card opens AddCreditCardActivity; its token goes to
 * registerCard, which may open a 3DS screen under request code 333. Every repository callback
 * first clears the spinners through hideLoading. Card registration, and start or confirm after
 * success, reload the list with forceReload true.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kennyc.bottomsheet.BottomSheet;

import de.lansavia.clevertanken.backend.laden.model.bosch.PaymentOption;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import errors.ErrorDialogs;

import theme.AlertDialogs;

import adapters.PaymentOptionAdapter;

import api.ApiClient;
import charging.ChargingRepository;
import res.Ids;
import res.Layouts;
import res.Menus;
import res.Strings;
import com.kennyc.bottomsheet.BottomSheetListener;

import java.util.HashMap;
import java.util.List;

public class BoschPaymentActivity extends StyleableActivity implements BottomSheetListener {

    /**
     * Request code for the add-card screen; it must stay different from the literal 333 that
     * start3dsAuthentication and onActivityResult use for the 3DS screen.
     */
    private static final int REQUEST_ADD_CREDIT_CARD = 456;
    /**
     * View holder built in onCreate after setContentView, so it is null before then.
     */
    BoschPaymentViews boschPaymentViews;
    private ChargingRepository repository;

    /**
     * Its item count decides which spinner updateVisibility shows and whether the hint text
     * appears after a load.
     */
    PaymentOptionAdapter adapter;
    /**
     * Set when a row is tapped and read by the sheet actions; it stays null until the first tap,
     * and the start and confirm paths return early on null.
     */
    private PaymentOption selectedOption;

    @Override
    protected Integer getTitleResId() {
        return Strings.bosch_payment_sdk_activity_title;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BoschPaymentActivity.class);
    }

    /**
     * Screen tracking runs before the null check, so a failed hand-over from the add-card screen
     * is still counted. A null token only shows a toast and sends no request; on retry the same
     * token is sent again.
     */
    final void registerCard(String temporaryToken) {
        InfoOnlineManager.trackScreen(BoschPaymentActivity.this, Strings.info_online_register_card_code, Strings.info_online_register_card_comment);
        if (temporaryToken == null) {
            Toast.makeText(BoschPaymentActivity.this, Strings.card_registration_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The hint is hidden before updateVisibility so that a spinner, not the empty hint, shows
        // while the request runs.
        boschPaymentViews.hintText.setVisibility(View.GONE);
        BoschPaymentActivity.this.updateVisibility();
        repository.registerCard(temporaryToken, new ApiClient.Callback<String>() {
            @Override
            public void onResult(ApiClient.Status result, String threeDsUrl) {
                BoschPaymentActivity.this.hideLoading();

                if (result.isSuccessful()) {
                    AnalyticsManager.trackEventWithParams(getString(Strings.analytics_event_card_registered), new HashMap<String, String>() {{
                        put(getString(Strings.analytics_key_payment_provider), getString(Strings.analytics_value_payment_provider));
                        put(getString(Strings.analytics_key_payment_type), getString(Strings.analytics_value_payment_type));
                    }});

                    // Without a URL no authentication screen opens, and only the reload below
                    // follows.
                    if (threeDsUrl != null) {
                        start3dsAuthentication(threeDsUrl);
                    }
                } else {
                    ErrorDialogs.showErrorWithRetry(BoschPaymentActivity.this, result.getError(), Strings.card_registration_error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoschPaymentActivity.this.registerCard(temporaryToken);
                        }
                    });
                }

                // This runs after both branches, so the list is reloaded even when registration
                // failed and the error dialog is open.
                BoschPaymentActivity.this.loadOptions(true);
            }
        });
    }

    /**
     * Nothing is sent until the positive button calls confirmPayment; the negative button has no
     * listener and only closes the dialog.
     */
    private void showPaymentDialog(final PaymentOption option) {
        if (option == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(BoschPaymentActivity.this).setTitle(Strings.payment_dialog_title)
                .setMessage(Strings.payment_dialog_message)
                .setPositiveButton(Strings.payment_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmPayment(option);
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .create();

        AlertDialogs.create(BoschPaymentActivity.this, dialog).show();
    }

    /**
     * Every repository callback calls this first, which also ends a pull-to-refresh gesture.
     */
    final void hideLoading() {
        boschPaymentViews.loadingBar.setVisibility(View.GONE);
        boschPaymentViews.emptyLoadingBar.setVisibility(View.GONE);
        boschPaymentViews.swipeRefresh.setRefreshing(false);
    }

    /**
     * forceReload is false only from onStart and true after a change or a pull-to-refresh. On
     * failure the adapter keeps its previous items and the retry reuses the same flag.
     */
    final void loadOptions(final boolean forceReload) {
        boschPaymentViews.hintText.setVisibility(View.GONE);
        BoschPaymentActivity.this.updateVisibility();

        repository.loadPaymentOptions(this, forceReload, new ApiClient.Callback<List<PaymentOption>>() {
            @Override
            public void onResult(ApiClient.Status result, List<PaymentOption> paymentOptions) {
                BoschPaymentActivity.this.hideLoading();

                if (result.isSuccessful()) {
                    adapter.setPaymentOptions(paymentOptions);
                } else {
                    ErrorDialogs.showErrorWithRetry(BoschPaymentActivity.this, result.getError(), Strings.payment_options_load_error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoschPaymentActivity.this.loadOptions(forceReload);
                        }
                    });
                }

                // Evaluated after success or failure: with 0 items the hint shows, and with 2
                // items it stays hidden.
                boschPaymentViews.hintText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The result comes back in onActivityResult under 333, where OK reloads the list and cancel
     * shows an error.
     */
    final void start3dsAuthentication(String threeDsUrl) {
        Intent i = Bosch3DSAuthActivity.createIntent(this, threeDsUrl);
        startActivityForResult(i, 333);
    }

    /**
     * Unlike loadOptions this does not hide the hint before showing the spinner; a failure offers
     * a retry with the same option.
     */
    final void startBoschPayment(final PaymentOption option) {
        if (option == null) {
            return;
        }

        BoschPaymentActivity.this.updateVisibility();

        repository.startPayment(option, new ApiClient.Callback<Void>() {
            @Override
            public void onResult(ApiClient.Status result, Void param) {
                BoschPaymentActivity.this.hideLoading();

                if (result.isSuccessful()) {
                    AnalyticsManager.trackEventWithParams(getString(Strings.analytics_event_payment_started), new HashMap<String, String>() {{
                        put(getString(Strings.analytics_key_payment_provider), getString(Strings.analytics_value_payment_provider));
                        put(getString(Strings.analytics_key_payment_type), getString(Strings.analytics_value_payment_type));
                    }});
                    BoschPaymentActivity.this.loadOptions(true);
                } else {
                    ErrorDialogs.showErrorWithRetry(BoschPaymentActivity.this, result.getError(), Strings.payment_start_error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoschPaymentActivity.this.startBoschPayment(option);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reached only through the positive button of showPaymentDialog. Failures use showRetryDialog
     * without a message resource, unlike the other requests.
     */
    private void confirmPayment(final PaymentOption option) {
        if (option == null) {
            return;
        }

        BoschPaymentActivity.this.updateVisibility();

        repository.confirmPayment(option, new ApiClient.Callback<Void>() {
            @Override
            public void onResult(ApiClient.Status result, Void param) {
                BoschPaymentActivity.this.hideLoading();

                if (result.isSuccessful()) {
                    AnalyticsManager.trackEventWithParams(getString(Strings.analytics_event_payment_confirmed), new HashMap<String, String>() {{
                        put(getString(Strings.analytics_key_payment_provider), getString(Strings.analytics_value_payment_provider));
                        put(getString(Strings.analytics_key_payment_type), getString(Strings.analytics_value_payment_type));
                    }});
                    BoschPaymentActivity.this.loadOptions(true);
                } else {
                    ErrorDialogs.showRetryDialog(BoschPaymentActivity.this, result.getError(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoschPaymentActivity.this.confirmPayment(option);
                        }
                    });
                }
            }
        });
    }

    /**
     * The activity is the listener, so each selection arrives in onSheetItemSelected; menuRes
     * decides which item ids the sheet can produce.
     */
    private void showOptionsSheet(int menuRes, String title) {
        new BottomSheet.Builder(BoschPaymentActivity.this).setSheet(menuRes).setTitle(title).setListener(BoschPaymentActivity.this)
                .show();
    }

    /**
     * The add-card screen returns its token under "extra.card". A 3DS result that is neither OK
     * nor cancelled, and any other request code, goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_CREDIT_CARD && resultCode == RESULT_OK) {
            registerCard(data.getStringExtra("extra.card"));
        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            loadOptions(true);
        } else if (requestCode == 333 && resultCode == RESULT_CANCELED) {
            // 3DS authentication was cancelled
            ErrorDialogs.showError(BoschPaymentActivity.this, null, Strings.card_registration_error);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Shows the list spinner when options exist, the empty-state spinner otherwise; none while refreshing
    private void updateVisibility() {
        // Example: 3 items and no refresh shows loadingBar only, while 0 items during a
        // pull-to-refresh shows neither, because the swipe indicator is already visible.
        boolean hasData = (adapter.getItemCount() > 0);
        boolean isRefreshing = boschPaymentViews.swipeRefresh.isRefreshing();
        boschPaymentViews.loadingBar.setVisibility(hasData && !isRefreshing ? View.VISIBLE : View.GONE);
        boschPaymentViews.emptyLoadingBar.setVisibility(hasData || isRefreshing ? View.GONE : View.VISIBLE);
    }

    /**
     * The repository is taken from the application context. The views are bound only after
     * setContentView, because the holder looks them up by id. Pull-to-refresh always forces a
     * reload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = ChargingRepository.getInstance(getApplicationContext());

        setContentView(Layouts.activity_bosch_payment);
        boschPaymentViews = new BoschPaymentActivity.BoschPaymentViews(this);
        boschPaymentViews.title.setText(Strings.bosch_payment_title);

        adapter = new PaymentOptionAdapter(this);
        adapter.setOnOptionClickListener(new PaymentOptionAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClicked(PaymentOption option) {
                // The sheet callback does not carry the option, so it is stored here before the
                // sheet opens.
                BoschPaymentActivity.this.selectedOption = option;
                BoschPaymentActivity.this.showOptionsSheet(Menus.payment_option_sheet, getString(Strings.payment_option_sheet_title));
            }
        });

        boschPaymentViews.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        boschPaymentViews.recyclerView.setAdapter(adapter);

        boschPaymentViews.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BoschPaymentActivity.this.loadOptions(true);
            }
        });

        boschPaymentViews.addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener handles this sheet, so adding a card uses the item id
                // menu_add_credit_card.
                showOptionsSheet(Menus.add_payment_option_sheet, getString(Strings.add_payment_option_sheet_title));
            }
        });

        boschPaymentViews.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, including returns from the card and 3DS screens.
        InfoOnlineManager.trackScreen(BoschPaymentActivity.this, Strings.info_online_bosch_payment_code, Strings.info_online_bosch_payment_comment);
    }

    @Override
    public void onStart() {
        // This runs each time the activity becomes visible again, so returning from a launched
        // screen triggers this unforced load as well as the onActivityResult handling.
        super.onStart();

        loadOptions(false);
    }

    /**
     * Items are matched by id and any other id is ignored. Start and confirm act on the last
     * tapped option, which may come from an earlier tap.
     */
    @Override
    public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem, Object object) {
        if (menuItem.getItemId() == Ids.menu_add_credit_card) {
            // Start the activity to register a new credit card
            startActivityForResult(AddCreditCardActivity.createIntent(this), REQUEST_ADD_CREDIT_CARD);
        } else if (menuItem.getItemId() == Ids.menu_start_payment) {
            startBoschPayment(selectedOption);
        } else if (menuItem.getItemId() == Ids.menu_confirm_payment) {
            showPaymentDialog(selectedOption);
        }
    }

    /**
     * Required by BottomSheetListener; nothing happens when a sheet appears.
     */
    @Override
    public void onSheetShown(BottomSheet bottomSheet, Object object) {
    }

    /**
     * Required by BottomSheetListener; dismissing a sheet leaves selectedOption unchanged.
     */
    @Override
    public void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent) {

    }

    /**
     * Looks up each view once by id from the current layout; findViewById returns null for an id
     * that layout lacks.
     */
    public static class BoschPaymentViews {
        private TextView title;
        private RecyclerView recyclerView;
        private SwipeRefreshLayout swipeRefresh;
        private ProgressBar loadingBar;
        private ProgressBar emptyLoadingBar;
        private View addCardButton;
        TextView hintText;
        private ImageButton closeButton;

        private BoschPaymentViews(Activity activity) {
            title = activity.findViewById(Ids.title_text);
            recyclerView = activity.findViewById(Ids.recycler_view);
            swipeRefresh = activity.findViewById(Ids.swipe_refresh);
            loadingBar = activity.findViewById(Ids.loading_bar);
            emptyLoadingBar = activity.findViewById(Ids.empty_loading_bar);
            addCardButton = activity.findViewById(Ids.add_button);
            hintText = activity.findViewById(Ids.hint_text);
            closeButton = activity.findViewById(Ids.close_button);
        }
    }
}
