/*
 * Collects the pump number for fueling from a text field. A watcher parses the text on every
 * change, stores the number in the host's fueling service and re-evaluates the next button, which
 * is enabled only for a number above zero. When the view is created and the service already holds
 * a nonzero pump number, that number is written back into the field, which runs through the same
 * watcher path.
 */
package app.fueling;

import fueling.FuelingFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resid.StringIds;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableEditTextView;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;

import payment.LayoutIds;
import payment.ViewIds;

public class PumpNumberFragment extends FuelingFragment<PrepareFuelingActivity> {

    private PumpNumberViews views;

    private static class PumpNumberViews {
        StyleableEditTextView amountInput;

        PumpNumberViews(View parent) {
            amountInput = parent.findViewById(ViewIds.pump_number_input);
        }
    }

    public static PumpNumberFragment newInstance() {
        PumpNumberFragment f = new PumpNumberFragment();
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
        return FuelingFragment.STEP_PUMP_NUMBER;
    }

    /**
     * Reads the field rather than the service, so the button follows what is typed: "7" enables
     * it, while "" or "0" disable it.
     */
    @Override
    public void updateNextState() {
        final int amount = parseAmount(views.amountInput.getText().toString());
        //Enable button only if amount is greater than 0
        activity.setNextEnabledState(amount > 0 );
    }

    /**
     * Null or empty text gives 0, which both the next-button rule and the prefill check in
     * onViewCreated treat as no pump chosen.
     */
    private int parseAmount(String amountString) {
        int result = 0;
        if(amountString != null && !amountString.isEmpty()) {
            result = Integer.parseInt(amountString);
        }
        return result;
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_pump_number;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_pump_number, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.hideKeyboard();
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        views = new PumpNumberViews(root);

        // Only onTextChanged acts; every edit, including a deletion, stores the newly parsed
        // value, so clearing the field stores 0.
        views.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                assignPumpNumber(parseAmount(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The watcher is already registered at this point, so the prefill also goes through
        // assignPumpNumber, storing the same value again and enabling the next button.
        if(activity.getFuelingService() != null && activity.getFuelingService().getFuelingData().getPumpNumber() != 0) {
            views.amountInput.setText(String.valueOf(activity.getFuelingService().getFuelingData().getPumpNumber()));
        }
    }

    /**
     * Without a service the number is dropped and the button state is not recomputed.
     */
    private void assignPumpNumber(int number) {
        final FuelingService service = activity.getFuelingService();
        if(service != null) {
            service.setPumpNumber(number);
            //Trigger update
            updateNextState();
        }
    }
}
