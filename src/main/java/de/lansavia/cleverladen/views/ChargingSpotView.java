/*
 * Shows one charging spot as a compound view. The parts are its EVSE public key, its plugs sorted
 * with filter-selected ones first, a status button coloured by view status, and icons for its
 * price components. bind stores the station, the spot, the listener and the view status derived
 * from the authenticated and running flags, then redraws every part. The click handlers read those
 * fields when clicked, so bind must run before any click. The row reports the spot when clicked,
 * and the button reports station, spot and status. Out-of-service, not-available and unknown spots
 * are drawn grey.
 */
package de.lansavia.cleverladen.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.lansavia.cleverladen.model.comparator.PlugComparator;
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.Plug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import core.Colors;
import core.Ids;
import core.Layouts;
import app.location.ElectroFilterManager;
import core.Strings;
import core.Styles;

public class ChargingSpotView extends FrameLayout {

    /**
     * Set only by bind. Both click listeners read these fields at click time, so they always use
     * the latest bound spot.
     */
    private ChargingSpot chargingSpot;
    private ChargingSpot.ViewStatus viewStatus;
    private ViewHolder views;
    private ChargingStation chargingStation;

    private Listener listener;

    public ChargingSpotView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ChargingSpotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ChargingSpotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * The title is parsed as HTML, so the plug format strings may carry markup. The colour is set
     * after the text appearance so that it overrides the style's text colour.
     */
    private View createPlugView(String title, @ColorInt int textColor)
    {
        TextView textView = new TextView(getContext());
        textView.setText(Html.fromHtml(title));
        textView.setTextAppearance(getContext(), Styles.plugText);
        textView.setTextColor(textColor);
        return textView;
    }

    /**
     * Clears the container first so that a rebound view does not pile up old plug rows. A null or
     * empty plug list leaves it empty. The plugs are sorted in a copy so that the spot's own list
     * keeps its order.
     */
    private void updatePlugs()
    {
        views.plugContainer.removeAllViews();

        if (chargingSpot.getPlugs() != null && chargingSpot.getPlugs().size() > 0)
        {
            ElectroFilterManager plugFilter = ElectroFilterManager.getInstance(getContext());
            // A null capacity becomes 0, which selects the format without capacity below.
            float kw = chargingSpot.capacity() != null ? chargingSpot.capacity() : 0;
            ArrayList<Plug> plugs = new ArrayList<>();
            plugs.addAll(chargingSpot.getPlugs());
            Collections.sort(plugs, new PlugComparator(getContext()));

            for (Plug plug: plugs)
            {
                // A plug is grey when it is not selected in the filter or when the spot's status
                // is one of the greyed ones. Otherwise it uses the dark text colour.
                int foregroundColor = !plugFilter.getSelectedPlugs().contains(plug.getId()) || viewStatus == ChargingSpot.ViewStatus.OUT_OF_SERVICE || viewStatus == ChargingSpot.ViewStatus.NOT_AVAILABLE || viewStatus == ChargingSpot.ViewStatus.UNKNOWN
                        ? ContextCompat.getColor(getContext(), Colors.grey)
                        : ContextCompat.getColor(getContext(), Colors.textDark);

                // The capacity title is built first and replaced when kw <= 0; for example, a null
                // capacity gives kw 0 and shows only the plug type. Locale.getDefault() sets the
                // number format.
                String title = String.format(Locale.getDefault(), getContext().getString(Strings.plugWithCapacity), plug.getType(), kw);
                if (kw <= 0) title = String.format(Locale.getDefault(), getContext().getString(Strings.plugWithoutCapacity), plug.getType());
                View plugView = createPlugView(title, foregroundColor);
                views.plugContainer.addView(plugView);
            }
        }
    }

    /**
     * Inflating with attachToRoot true makes the layout a child of this FrameLayout. attrs is not
     * read. The listeners are installed once and read the current fields each time they fire.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {

        View mainView = LayoutInflater.from(context).inflate(Layouts.chargingSpotView, this, true);
        views = new ViewHolder(mainView);

        views.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSpotClicked(chargingSpot);
            }
        });
        views.actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClicked(chargingStation, chargingSpot, viewStatus);
            }
        });
    }

    /**
     * Starts from a grey outline with a transparent fill, not clickable and not available, and
     * each case overrides part of this. Only LOGIN, START_CHARGING and STOP_CHARGING make the
     * button clickable. LOGIN is the only case that leaves the indicator unavailable.
     * STOP_CHARGING is the only one with a filled accent background and an animated indicator.
     * Statuses not listed, such as NOT_AVAILABLE, fall to the grey "unknown" default.
     */
    private void updateStatusButton()
    {
        boolean isButtonClickable = false;
        @ColorRes int fillColorId = android.R.color.transparent;
        @ColorRes int foregroundColorId = Colors.grey;
        @ColorRes int strokeColorId = foregroundColorId;
        String buttonTitle;
        boolean isAvailable = false;
        boolean isColorAnimated = false;

        switch (viewStatus)
        {
            case AVAILABLE:
                foregroundColorId = Colors.accent;
                strokeColorId = foregroundColorId;
                isAvailable = true;
                buttonTitle = getContext().getString(Strings.statusAvailable);
                break;
            case OCCUPIED:
                foregroundColorId = Colors.occupied;
                strokeColorId = foregroundColorId;
                isAvailable = true;
                buttonTitle = getContext().getString(Strings.statusOccupied);
                break;
            case OUT_OF_SERVICE:
                foregroundColorId = Colors.outOfService;
                strokeColorId = foregroundColorId;
                isAvailable = true;
                buttonTitle = getContext().getString(Strings.statusOutOfService);
                break;
            case LOGIN:
                isButtonClickable = true;
                foregroundColorId = Colors.grey;
                strokeColorId = foregroundColorId;
                buttonTitle = getContext().getString(Strings.statusLogin);
                break;
            case START_CHARGING:
                isButtonClickable = true;
                foregroundColorId = Colors.accent;
                strokeColorId = foregroundColorId;
                isAvailable = true;
                buttonTitle = getContext().getString(Strings.statusStartCharging);
                break;
            case STOP_CHARGING:
                isButtonClickable = true;
                foregroundColorId = Colors.textOnAccent;
                fillColorId = Colors.accent;
                strokeColorId = fillColorId;
                isAvailable = true;
                isColorAnimated = true;
                buttonTitle = getContext().getString(Strings.statusStopCharging);
                break;
            default:
                foregroundColorId = Colors.grey;
                strokeColorId = foregroundColorId;
                buttonTitle = getContext().getString(Strings.statusUnknown);
                isAvailable = true;
                break;
        }

        views.actionButton.setText(buttonTitle);
        views.actionButton.setTextColor(ContextCompat.getColor(getContext(), foregroundColorId));
        views.actionButton.setSolidColor(ContextCompat.getColor(getContext(), fillColorId));
        views.actionButton.setStrokeColor(ContextCompat.getColor(getContext(), strokeColorId));
        views.actionButton.setClickable(isButtonClickable);

        // The stroke colour is passed for both colour arguments, so the indicator matches the
        // button outline.
        views.availabilityIndicator.setState(isAvailable,
                ContextCompat.getColor(getContext(), strokeColorId),
                ContextCompat.getColor(getContext(), strokeColorId),
                isColorAnimated);
    }

    /**
     * Each icon is shown or hidden on its own according to whether the spot has that price
     * component type, so any combination, or none, can appear.
     */
    private void updatePriceComponents() {
        views.fixedPriceIcon.setVisibility(chargingSpot.hasPriceComponent("FIXED")
                ? View.VISIBLE
                : View.GONE);
        views.freeIcon.setVisibility(chargingSpot.hasPriceComponent("FREE")
                ? View.VISIBLE
                : View.GONE);
        views.timeBasedIcon.setVisibility(chargingSpot.hasPriceComponent("TIME_BASED")
                ? View.VISIBLE
                : View.GONE);
        views.kwhBasedIcon.setVisibility(chargingSpot.hasPriceComponent("KWH_BASED")
                ? View.VISIBLE
                : View.GONE);
    }

    private void updateContent()
    {
        // Falls back to a placeholder text when the spot has no public key.
        views.evseIdText.setText(!TextUtils.isEmpty(chargingSpot.getPublicKey())
                ? chargingSpot.getPublicKey()
                : getContext().getString(Strings.noEvseId));

        updatePlugs();
        updateStatusButton();
        updatePriceComponents();

        // Uses the same three greyed statuses as the plug colouring, so the EVSE id and the plugs
        // grey out together.
        boolean isGrayedOut = viewStatus == ChargingSpot.ViewStatus.OUT_OF_SERVICE ||
                viewStatus == ChargingSpot.ViewStatus.NOT_AVAILABLE ||
                viewStatus == ChargingSpot.ViewStatus.UNKNOWN;

        views.evseIdText.setTextColor(isGrayedOut
                ? ContextCompat.getColor(getContext(), Colors.grey)
                : ContextCompat.getColor(getContext(), Colors.textDark));
    }

    /**
     * All fields must be set before updateContent, because every update method reads them. The
     * view status comes from the spot, given the authenticated and running flags.
     */
    public void bind(boolean authenticated,
                     ChargingStation chargingStation,
                     ChargingSpot chargingSpot,
                     boolean running,
                     Listener listener)
    {
        this.listener = listener;
        this.chargingStation = chargingStation;
        this.chargingSpot = chargingSpot;
        this.viewStatus = chargingSpot.getViewStatus(authenticated, running);
        updateContent();
    }

    public interface Listener {
        void onSpotClicked(ChargingSpot chargingSpot);
        void onActionClicked(ChargingStation station, ChargingSpot chargingSpot, ChargingSpot.ViewStatus viewStatus);
    }

    /**
     * Looks up the child views once per inflation, so updates do not search the layout again.
     */
    private static class ViewHolder {

        private CleverLadenButton actionButton;
        private AvailabilityIndicatorView availabilityIndicator;

        private TextView evseIdText;
        private ViewGroup plugContainer;
        private ImageView fixedPriceIcon;
        private ImageView freeIcon;
        private ImageView timeBasedIcon;
        private ImageView kwhBasedIcon;
        private View rootView;

        private ViewHolder(View view) {
            evseIdText = view.findViewById(Ids.evseIdText);
            fixedPriceIcon = view.findViewById(Ids.fixedPriceIcon);
            freeIcon = view.findViewById(Ids.freeIcon);
            timeBasedIcon = view.findViewById(Ids.timeBasedIcon);
            kwhBasedIcon = view.findViewById(Ids.kwhBasedIcon);
            actionButton = view.findViewById(Ids.actionButton);
            plugContainer = view.findViewById(Ids.plugContainer);
            availabilityIndicator = view.findViewById(Ids.availabilityIndicator);
            rootView = view.findViewById(Ids.rootView);
        }
    }
}
