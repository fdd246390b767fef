/*
 * Shows fixed money amounts in a grid and stores the chosen one in the fueling service.
 * onViewCreated builds four MoneyAmount entries, hands them to the adapter, preselects the
 * full-tank entry and disables the label. A selection goes to the adapter and the service, and
 * updateNextState enables the activity's next action whenever the adapter holds a selection. The
 * host calls resetSelection to clear both when switching to the own-amount page.
 */
package de.lansavia.clevertanken.cleverpay.fragments.fueling;

import payres.ViewIds;
import payres.AlertStrings;
import payres.AmountIds;
import payres.ColorIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

import ui.cleverpay.list.MoneyAmountAdapter;

import payres.LayoutIds;

public class PreDefinedAmountFragment extends ChildAmountFragment {

    private PreDefinedAmountViews views;
    /**
     * Raw list of MoneyAmount objects filled in onViewCreated; findAmount casts each element back.
     */
    private List amounts;
    private MoneyAmountAdapter adapter;

    /**
     * Linear search by id that returns null when nothing matches; selectAmount passes that null on
     * to the service.
     */
    private MoneyAmount findAmount(Long id) {
        for(Object obj : this.amounts)
        {
            MoneyAmount m = (MoneyAmount) obj;
            if (m.getId().equals(id)) {
                return m;
            }
        }
        return null;
    }

    public static PreDefinedAmountFragment newInstance() {
        Bundle args = new Bundle();
        PreDefinedAmountFragment fragment = new PreDefinedAmountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static class PreDefinedAmountViews {

        GridView amountGrid;
        TextView labelView;

        PreDefinedAmountViews(View v) {
            amountGrid = v.findViewById(ViewIds.amount_grid);
            labelView = v.findViewById(ViewIds.amount_label);
        }
    }

    /**
     * The adapter selection is set even without a service; the service amount and the next state
     * only change when a service exists.
     */
    private void selectAmount(Long id) {
        // set selected id in adapter
        this.adapter.setSelectedId(id);
        // notify activity
        FuelingService service = activity.getFuelingService();
        if (service != null) {
            service.setMoneyAmount(findAmount(id));
            updateNextState();
        }
    }

    /**
     * Sets the adapter's items from three ids, then selects the full-tank entry and scrolls the
     * grid to that entry's adapter position.
     */
    private void setupAmounts() {
        this.adapter.setItemsFromArray(new Long[] {
                MoneyAmount.ID_10_EURO,
                MoneyAmount.ID_25_EURO,
                MoneyAmount.ID_50_EURO
        });
        selectAmount(MoneyAmount.ID_FULL_TANK);
        views.amountGrid.smoothScrollToPosition(adapter.getPosition(findAmount(MoneyAmount.ID_FULL_TANK)));
    }

    /**
     * Greys the label out with the disabled_text colour and makes it neither clickable nor
     * focusable.
     */
    private void disableLabel() {
        views.labelView.setClickable(false);
        views.labelView.setFocusable(false);
        views.labelView.setTextColor(ResourcesCompat.getColor(
                getResources(), ColorIds.disabled_text, null));
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return ID_PRE_DEFINED_AMOUNT;
    }

    @Override
    public void updateNextState() {
        boolean valid = adapter.hasSelection();
        activity.setNextEnabledState(valid);
    }

    @Override
    public AmountResources getAmountResources() {
        return new AmountResources(AmountIds.pre_defined_amount_in, AmountIds.pre_defined_amount_out);
    }

    @Override
    public AmountSelectionMode getSelectionMode() {
        return AmountSelectionMode.PRE_DEFINED;
    }

    /**
     * Without a service nothing is cleared, including the adapter selection.
     */
    private void clearSelection() {
        FuelingService service = activity.getFuelingService();
        if (service != null) {
            service.setMoneyAmount(null);
            adapter.clearSelection();
            updateNextState();
        }
    }

    public void resetSelection() {
        clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_pre_defined_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new PreDefinedAmountViews(view);
        // Order matters here: views must exist before the adapter is attached, and the adapter
        // must exist before setupAmounts and updateNextState use it.
        amounts = new ArrayList();
        amounts.add(new de.lansavia.clevertanken.cleverpay.model.MoneyAmount(MoneyAmount.ID_10_EURO, 10, getString(AlertStrings.label_10_euro)));
        amounts.add(new MoneyAmount(MoneyAmount.ID_25_EURO, 25, getString(AlertStrings.label_25_euro)));
        amounts.add(new MoneyAmount(MoneyAmount.ID_50_EURO, 50, getString(AlertStrings.label_50_euro)));
        // The full-tank entry takes its amount from a string resource rather than a number.
        amounts.add(new MoneyAmount(MoneyAmount.ID_FULL_TANK, getString(AlertStrings.full_tank_amount), getString(AlertStrings.label_full_tank)));
        adapter = new MoneyAmountAdapter(this.activity, amounts);
        views.amountGrid.setAdapter(adapter);
        setupAmounts();
        disableLabel();
    }

    @Override
    public Integer getTitleRes() {
        return null;
    }
}
