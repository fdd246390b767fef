package fueling;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import de.lansavia.clevertanken.cleverpay.activities.fueling.FuelingServiceActivity;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;

/**
 * A page of the fueling screens, shown in its activity's pager. The screen id names the page and
 * is its item id in the pager, so the ids below are unique.
 */
public abstract class FuelingFragment<A extends FuelingServiceActivity> extends Fragment {

    /** No page: a preparation that starts from the beginning. */
    public static final long NO_ID = -1L;

    // pages of the preparation
    public static final Long STEP_PUMP_NUMBER = 1L;
    public static final Long STEP_MONEY_AMOUNT = 2L;
    public static final Long STEP_PAYMENT_METHOD = 3L;
    public static final Long STEP_STATION = 4L;
    public static final Long STEP_SUMMARY = 5L;
    public static final Long ID_AMOUNT_SELECTION = STEP_MONEY_AMOUNT;
    public static final Long ID_PRE_DEFINED_AMOUNT = 6L;
    public static final Long ID_OWN_AMOUNT = 7L;

    // pages of the fueling
    public static final Long SCREEN_START = 10L;
    public static final Long SCREEN_FUELING = 11L;
    public static final Long SCREEN_FINISHED = 12L;
    public static final Long SCREEN_ERROR = 13L;
    public static final Long FUELING_ID = SCREEN_START;
    public static final Long STEP_CONFIRMED = SCREEN_FINISHED;
    public static final Long STEP_CANCELED = SCREEN_ERROR;

    // where a new preparation starts after a failed start
    public static final Long PREPARE_DEFAULT = NO_ID;
    public static final Long PREPARE_WITH_CARD = STEP_PAYMENT_METHOD;

    /** The hosting activity, from onAttach on. */
    protected A activity;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (A) context;
    }

    protected abstract View getContentView();

    public abstract Long getScreenId();

    /** Enables the activity's next button as this page's input allows. */
    public void updateNextState() {
    }

    /** The page now shown: the activity's next button follows this page's input. */
    @Override
    public void onResume() {
        super.onResume();
        updateNextState();
    }

    public Integer getTitleRes() {
        return null;
    }

    public void onStartLoading() {
    }

    /** Called with the fueling data each time the service reports it, while the page's view exists. */
    public void onFuelingDataChanged(FuelingData data) {
    }

    /** Follows the fueling data once the page has set up its view (after onViewCreated). */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        activity.getDataLiveData().observe(getViewLifecycleOwner(), data -> onFuelingDataChanged((FuelingData) data));
    }
}
