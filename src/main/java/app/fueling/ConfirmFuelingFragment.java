/*
 * Shows the confirmation screen at the end of fueling. The layout is inflated, the close button is
 * wired to finish the host activity, and on every resume the fueled amount is read from the
 * activity's fueling service and written into the amount text. The amount gets two decimals, is
 * placed into a localized format string and is then parsed as HTML, so any markup in that string
 * is rendered. updateNextState does nothing because the only way on is closing.
 */
package app.fueling;

import android.os.Bundle;

import java.util.Locale;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.resid.StringIds;

import fueling.FuelingFragment;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.cleverpay.activities.fueling.StartFuelingActivity;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;

import payment.AlertStrings;
import payment.LayoutIds;
import payment.ViewIds;

import viewmodel.PaymentMethodViewModel;

public class ConfirmFuelingFragment extends FuelingFragment<StartFuelingActivity> {

    private PaymentMethodViewModel viewModel;

    private ConfirmViews views;

    public static ConfirmFuelingFragment newInstance() {
        Bundle args = new Bundle();
        ConfirmFuelingFragment f = new ConfirmFuelingFragment();
        f.setArguments(args);
        return f;
    }

    private void onCloseClick(View view) {
        activity.finish();
    }

    /**
     * View references resolved once per created view; both ids must be present in the confirmed
     * layout.
     */
    private static class ConfirmViews {
        StyleableButton closeButton;
        TextView amountText;

        public ConfirmViews(@NonNull View parent) {
            closeButton = parent.findViewById(ViewIds.close_button);
            amountText = parent.findViewById(ViewIds.amount_text);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_fueling_confirmed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PaymentMethodViewModel.class);

        views = new ConfirmViews(root);
        views.closeButton.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return FuelingFragment.STEP_CONFIRMED;
    }

    @Override
    public void updateNextState() {
        //No state change here, we just close
    }

    /**
     * Rebuilds the amount text on each resume, so it reflects fueling data that changed while the
     * fragment was paused; it needs the views from onViewCreated and a fueling service on the
     * host.
     */
    @Override
    public void onResume() {
        super.onResume();

        final FuelingData fuelingData = activity.getFuelingService().getFuelingData();
        // Locale.GERMANY uses a comma as decimal separator, so an amount of 25.5 becomes "25,50".
        String amountString = String.format(Locale.GERMANY, "%.2f", fuelingData.getFuelingAmount());

        views.amountText.setText(getString(AlertStrings.fueling_amount_format,
                amountString));
        // Re-reads the plain text just set and parses it as HTML; getString returns the formatted
        // string with any tags as literal characters, so this second step is what turns them into
        // styling.
        views.amountText.setText(Html.fromHtml(views.amountText.getText().toString()));
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_fueling_confirmed;
    }
}
