/*
 * Shows the fueling-cancelled screen of the start-fueling flow. onCreateView inflates the layout,
 * onViewCreated binds the single button so that a click finishes the hosting activity, and onStart
 * reports the screen name to analytics. It returns STEP_CANCELED as its screen id and leaves
 * updateNextState empty, so it never changes the host's next-button state.
 */
package app.fueling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.resid.StringIds;

import fueling.FuelingFragment;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.cleverpay.activities.fueling.StartFuelingActivity;

import payment.LayoutIds;
import payment.ViewIds;

import viewmodel.PaymentMethodViewModel;

public class CancelFuelingFragment extends FuelingFragment<StartFuelingActivity> {

    private PaymentMethodViewModel viewModel;

    private CancelViews views;

    /**
     * Factory used instead of a constructor; it attaches an empty arguments Bundle, so
     * getArguments() is non-null for this fragment.
     */
    public static CancelFuelingFragment newInstance() {
        Bundle args = new Bundle();
        CancelFuelingFragment f = new CancelFuelingFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Finishing the host activity ends the whole flow instead of stepping back to an earlier
     * screen.
     */
    private void onCancelClick(View view) {
        activity.finish();
    }

    /**
     * Holds view references looked up once from the inflated root; the button id must exist in the
     * cancelled layout, or cancelButton is null and wiring the listener fails.
     */
    private static class CancelViews {
        StyleableButton cancelButton;

        public CancelViews(@NonNull View parent) {
            cancelButton = parent.findViewById(ViewIds.cancel_button);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_fueling_canceled, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PaymentMethodViewModel.class);

        views = new CancelViews(root);
        views.cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return FuelingFragment.STEP_CANCELED;
    }

    @Override
    public void updateNextState() {
        //No state change here, we just close
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_fueling_canceled;
    }

    /**
     * Tracks the screen name on every start, so coming back to this screen from the background is
     * counted again.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.trackScreenName(getString(StringIds.screen_fueling_canceled));
    }
}
