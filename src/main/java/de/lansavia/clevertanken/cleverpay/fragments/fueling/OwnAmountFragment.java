/*
 * Lets the user type a whole-euro amount, keeps it formatted and clamped, and pushes valid values
 * to the fueling service. A TextWatcher, attached in onResume and detached in onPause, parses each
 * edit, rewrites the field as the number plus " €", and stores an own-amount MoneyAmount for
 * values of at least 2. updateNextState re-reads the field to enable or disable the activity's
 * next action. The host calls clearOwnAmount when switching away from this page.
 */
package de.lansavia.clevertanken.cleverpay.fragments.fueling;

import payres.ViewIds;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resid.StringIds;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableEditTextView;
import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;

import payres.AmountIds;
import payres.LayoutIds;

public class OwnAmountFragment extends ChildAmountFragment {

    private OwnAmountViews views;
    /**
     * Created in onCreateView but only attached in onResume, because views is set later, in
     * onViewCreated.
     */
    private TextWatcher amountWatcher;

    public static OwnAmountFragment newInstance() {
        Bundle args = new Bundle();
        OwnAmountFragment fragment = new OwnAmountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static class OwnAmountViews {
        StyleableEditTextView amountInput;

        OwnAmountViews(View v) {
            amountInput = v.findViewById(ViewIds.amount_input);
        }
    }

    /**
     * Keeps the caret where it was if it still fits the new text, otherwise moves it in front of
     * the " €" suffix. Example: amount 15 gives "15 €" of length 4; a caret at 4 moves to 2, right
     * after the digits, while a caret at 1 stays at 1.
     */
    private void showAmountText(int amount) {
        String euroStr = amount+" €";
        int cursor = views.amountInput.getSelectionEnd();
        views.amountInput.setText(euroStr);
        cursor = cursor < euroStr.length() ? cursor : euroStr.length() - 2;
        views.amountInput.setSelection(cursor);
    }

    /**
     * Strips the euro sign and spaces; an empty remainder counts as 0. Any other text that is not
     * a plain integer makes Integer.parseInt throw NumberFormatException.
     */
    private int parseAmount(String amountStr) {
        String moneyStr = amountStr.replaceAll("€", "");
        moneyStr = moneyStr.replaceAll(" ", "");
        moneyStr = moneyStr.trim();
        if (moneyStr.length() == 0) {
            return 0;
        }
        return Integer.parseInt(moneyStr);
    }

    /**
     * Values above 200 are clamped before display, so typing 250 shows "200 €". Amounts below 2
     * are still shown but not stored in the service, and updateNextState leaves next disabled.
     */
    private void applyAmount(int amount) {
        if (amount > 200) {
            amount = 200;
        }
        showAmountText(amount);
        updateNextState();
        if (amount < 2) {
            return;
        }
        FuelingService service = activity.getFuelingService();
        if (service != null) {
            service.setMoneyAmount(new MoneyAmount(MoneyAmount.ID_OWN_AMOUNT, amount));
            updateNextState();
        }
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return ID_OWN_AMOUNT;
    }

    /**
     * Reads the displayed text rather than a stored value, so next is enabled only for 2 to 200
     * inclusive.
     */
    @Override
    public void updateNextState() {
        Editable editable = views.amountInput.getText();
        String txt = editable != null ? editable.toString() : "";
        int amount = parseAmount(txt);
        activity.setNextEnabledState(amount >= 2 && amount <= 200);
    }

    @Override
    public AmountResources getAmountResources() {
        return new AmountResources(AmountIds.own_amount_in, AmountIds.own_amount_out);
    }

    @Override
    public AmountSelectionMode getSelectionMode() {
        return AmountSelectionMode.OWN;
    }

    public void clearOwnAmount() {
        clearInput();
    }

    /**
     * Does nothing without a fueling service. The watcher is removed before clearing so that the
     * empty text is not parsed and applied; it is attached again on the next onResume.
     */
    private void clearInput() {
        FuelingService service = activity.getFuelingService();
        if (service != null) {
            service.setMoneyAmount(null);
            updateNextState();
            views.amountInput.removeTextChangedListener(amountWatcher);
            views.amountInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detached while the text is rewritten so this watcher is not re-entered.
                views.amountInput.removeTextChangedListener(this);
                applyAmount(parseAmount(s.toString()));
                views.amountInput.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        return inflater.inflate(LayoutIds.fragment_own_amount, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the add in onResume, so edits are only handled while the page is resumed.
        views.amountInput.removeTextChangedListener(amountWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.hideKeyboard();
        views.amountInput.addTextChangedListener(amountWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new OwnAmountViews(view);
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_own_amount;
    }
}
