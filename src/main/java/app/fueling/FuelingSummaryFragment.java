/*
 * Shows the summary step before fueling: the chosen station with its price and price age, the pump
 * number, the money amount and the payment method, each as a tappable card. Whenever the base
 * class reports changed fueling data, bindSummary rewrites these views from it, so onViewCreated
 * must have built the view holder first. Tapping a card asks the host activity to jump to the step
 * that edits that value, and updateNextState always enables the next button because the summary
 * has nothing to validate.
 */
package app.fueling;

import fueling.FuelingFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.resid.ColorIds;
import app.resid.StringIds;

import de.lansavia.clevertanken.backend.tanken.model.Spritpreis;
import de.lansavia.clevertanken.base.views.PriceView;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.tools.PaymentMethodMapper;
import de.lansavia.clevertanken.cleverpay.views.SummarySquareView;

import payment.LayoutIds;
import payment.ViewIds;

public class FuelingSummaryFragment extends FuelingFragment<PrepareFuelingActivity> {

    private SummaryViews views;

    /**
     * Caches every view the summary writes to; the payment icon, name and card number are looked
     * up inside the payment card, so their ids only need to resolve within that card.
     */
    private static class SummaryViews {
        final TextView priceDate, stationName, stationAddress, stationCity;
        final View root;
        final PriceView price;
        SummarySquareView pumpSquare, amountSquare;
        ConstraintLayout paymentCard;
        ImageView paymentIcon;
        TextView paymentName;
        TextView cardNumber;
        View mtskLabel, mtskHint;

        public SummaryViews(View parent) {
            root = parent.findViewById(ViewIds.station_container);

            price = parent.findViewById(ViewIds.price_view);
            priceDate = parent.findViewById(ViewIds.price_date);

            stationName = parent.findViewById(ViewIds.station_name);
            stationAddress = parent.findViewById(ViewIds.station_address);
            stationCity = parent.findViewById(ViewIds.station_city);
            mtskHint = parent.findViewById(ViewIds.mtsk_hint);
            mtskLabel = parent.findViewById(ViewIds.mtsk_label);

            pumpSquare = parent.findViewById(ViewIds.pump_square);
            amountSquare = parent.findViewById(ViewIds.amount_square);
            paymentCard = parent.findViewById(ViewIds.payment_card);
            paymentIcon = paymentCard.findViewById(ViewIds.payment_icon);
            paymentName = paymentCard.findViewById(ViewIds.payment_name);
            cardNumber = paymentCard.findViewById(ViewIds.card_number);

        }
    }

    public static FuelingSummaryFragment newInstance() {
        FuelingSummaryFragment f = new FuelingSummaryFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_fueling_summary, container, false);
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return FuelingFragment.STEP_SUMMARY;
    }

    /**
     * Called by the base class with the current fueling data; the super call runs first, then the
     * whole summary is rebound, not only the part that changed.
     */
    @Override
    public void onFuelingDataChanged(final FuelingData fuelingDataObservable) {
        super.onFuelingDataChanged(fuelingDataObservable);
        final FuelingData fuelingData = fuelingDataObservable;
        bindSummary(fuelingData);
    }

    @Override
    public void updateNextState() {
        activity.setNextEnabledState(true);
    }

    /**
     * Calls methods on the station, so the data must already hold one; the price view is only
     * updated when a price exists, otherwise it keeps what it showed before.
     */
    private void bindSummary(FuelingData fuelingData) {
        final FuelingStation station = fuelingData.getStation();

        views.stationName.setText(station.getName());
        views.stationAddress.setText(station.getAddress());
        views.stationCity.setText(String.format("%s %s", station.getPlz(), station.getCity()));
        if(station.getPrice() != null) {
            views.price.setPrice(station.getPrice());
        }

        // Two parts that are joined with a space; with no price both parts are empty and the date
        // line shows a single space.
        final String priceString[];
        if(station.getPrice() != null) {
            priceString = Spritpreis.getPreisAktualitaet(station.getPriceUpdated());
        } else {
            priceString = new String[] {"", ""};
        }

        // Hint and label appear only when a price exists and the station is flagged, so a flagged
        // station without a price hides both.
        final boolean isMTSK = station.getPrice() != null && station.isMtsk();

        // For a flagged station the hint goes on a second line, giving "<part0> <part1>\n<hint>".
        if (isMTSK) {
            views.priceDate.setText(String.format("%s %s\n%s", priceString[0], priceString[1],
                    requireContext().getString(StringIds.mtsk_price_hint)));
        } else {
            views.priceDate.setText(String.format("%s %s", priceString[0], priceString[1]));
        }

        views.mtskLabel.setVisibility(isMTSK ? View.VISIBLE : View.GONE);
        views.mtskHint.setVisibility(isMTSK ? View.VISIBLE : View.GONE);
        // The station container's selected state is set on every bind; the payment card gets the
        // same state once in onViewCreated.
        views.root.setSelected(true);

        //set price color
        views.price.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.price_text));

        // The pump number is an int and is always shown, so a pump number of 0 appears as "0".
        showPumpNumber(fuelingData.getPumpNumber());

        // Amount and payment method are optional; when either is null its card is left unchanged
        // rather than cleared.
        final MoneyAmount moneyAmount = fuelingData.getMoneyAmount();
        if(moneyAmount != null) {
            showAmount(moneyAmount);
        }

        final PaymentMethod paymentMethod = fuelingData.getPaymentMethod();
        if(paymentMethod != null) {
            showPaymentMethod(paymentMethod);
        }
    }

    private void showPumpNumber(final int pumpNumber) {
        views.pumpSquare.setTitleText(String.valueOf(pumpNumber));
    }

    /**
     * Hides the square's image and shows the amount's own title text in its place.
     */
    private void showAmount(final MoneyAmount amount) {
        views.amountSquare.setImageVisibility(View.GONE);
        views.amountSquare.setTitleText(amount.getTitle());
    }

    private void showPaymentMethod(PaymentMethod paymentMethod) {
        views.paymentIcon.setImageResource(
                PaymentMethodMapper.getPaymentMethodIcon(paymentMethod));
        views.paymentName.setText(
                PaymentMethodMapper.getPaymentMethodLabel(paymentMethod));
        // Without a card number the row is emptied and hidden, so a card number from a previously
        // bound method does not stay visible after switching.
        if (paymentMethod.hasCardNumber()) {
            views.cardNumber.setVisibility(View.VISIBLE);
            views.cardNumber.setText(paymentMethod.getCardNumber());
        } else {
            views.cardNumber.setText("");
            views.cardNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the view holder and wires the four cards to their edit steps; it has to run before
     * any fueling data is bound, because bindSummary dereferences views.
     */
    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        views = new SummaryViews(root);
        views.paymentCard.setSelected(true);
        views.root.setOnClickListener(this::onStationClick);
        views.pumpSquare.setOnClickListener(this::onPumpClick);
        views.amountSquare.setOnClickListener(this::onAmountClick);
        views.paymentCard.setOnClickListener(this::onPaymentClick);
    }

    /**
     * Each click handler only hands a step id to the host's goToFragment; the fragment itself
     * keeps no navigation state.
     */
    private void onStationClick(View view) {
        activity.goToFragment(FuelingFragment.STEP_STATION);
    }

    private void onPumpClick(View view) {
        activity.goToFragment(FuelingFragment.STEP_PUMP_NUMBER);
    }

    private void onAmountClick(View view) {
        activity.goToFragment(FuelingFragment.STEP_MONEY_AMOUNT);
    }

    private void onPaymentClick(View view) {
        activity.goToFragment(FuelingFragment.STEP_PAYMENT_METHOD);
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_fueling_summary;
    }
}
