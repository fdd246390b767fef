/*
 * Shows a bottom sheet with two campaign options for one gas station. newInstance puts the station
 * into the fragment arguments, and onViewCreated reads it back from there. onCreateView inflates
 * the layout and keeps the root so onStart can clear its parent's background. onViewCreated loads
 * the banner, rounds the top corners and, when the station has at least two campaigns, fills both
 * option rows. A tap reports position 0 or 1 to the listener given through setListener, if any,
 * and then dismisses the sheet.
 */
package de.lansavia.clevertanken.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;

import de.lansavia.clevertanken.backend.campaign.model.Campaign;
import de.lansavia.clevertanken.backend.images.ImageService;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.AppSettings;
import app.resources.ids.DimenResourceIds;
import de.lansavia.clevertanken.DrawableResourceIds;
import de.lansavia.clevertanken.IdResourceIds;
import app.resources.ids.LayoutResourceIds;

import java.util.List;

public class CampaignBottomSheet extends BottomSheetDialogFragment {
    /**
     * Receives the picked option: 0 for the first row, 1 for the second.
     */
    public interface SelectionListener {
        void onOptionSelected(int position);
    }

    /**
     * Set in onCreateView; onStart needs it to reach the container the dialog placed it in.
     */
    private View rootView;
    /**
     * May stay null, in which case a tap only dismisses the sheet.
     */
    private SelectionListener listener;

    /**
     * Notifies before dismissing, so the listener runs while the fragment is still attached.
     */
    private void onFirstOptionClicked(View view) {
        if (listener != null) listener.onOptionSelected(0);
        dismiss();
    }

    private void onSecondOptionClicked(View view) {
        if (listener != null) listener.onOptionSelected(1);
        dismiss();
    }

    /**
     * The station goes into the bundle under "extra.tankstelle", the same key onViewCreated reads,
     * so the sheet must be created through this method.
     */
    public static CampaignBottomSheet newInstance(Tankstelle gasStation) {
        Bundle args = new Bundle();
        args.putParcelable("extra.tankstelle", gasStation);
        CampaignBottomSheet fragment = new CampaignBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the dialog adds the returned view to its own container.
        rootView = layoutInflater.inflate(LayoutResourceIds.campaignBottomSheet, viewGroup, false);
        return rootView;
    }

    @Override
    public void onStart() {
        // The parent is looked up after super.onStart, once the sheet is shown.
        super.onStart();

        // transparent background
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShapeableImageView imageView = view.findViewById(IdResourceIds.campaignImage);
        ImageView iconView = view.findViewById(IdResourceIds.campaignImageBackground);

        // The same banner drawable goes into both the shaped image and the view behind it.
        Picasso picasso = Picasso.get();
        picasso.load(DrawableResourceIds.campaignBanner).into(imageView);
        picasso.load(DrawableResourceIds.campaignBanner).into(iconView);

        // round two corners of the image with the corner radius dimension
        imageView.setShapeAppearanceModel(imageView.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(0,
                        getResources().getDimensionPixelSize(DimenResourceIds.cornerRadius))
                .setTopRightCorner(0,
                        getResources().getDimensionPixelSize(DimenResourceIds.cornerRadius))
                .build());

        // This is null unless newInstance set the arguments, and then the next lines throw.
        Bundle args = getArguments();

        Tankstelle gasStation = args.getParcelable("extra.tankstelle");

        // The station builds the list using the start threshold from AppSettings; only the first
        // two entries are used.
        List<Campaign> couponList = gasStation.getCampaignDisplayList(AppSettings.Companion.getStartThreshold());

        // With fewer than two campaigns the rows keep their layout defaults and get no click
        // listeners, so tapping them does nothing.
        if (couponList.size() >= 2) {
            TextView goldText = view.findViewById(IdResourceIds.firstOptionText);
            goldText.setText(couponList.get(0).getMenuText());

            TextView silverText = view.findViewById(IdResourceIds.secondOptionText);
            silverText.setText(couponList.get(1).getMenuText());

            ImageView marker1 = view.findViewById(IdResourceIds.firstOptionMarker);
            // Color.parseColor throws IllegalArgumentException for text it cannot read; it accepts
            // forms such as "#RRGGBB" or "#AARRGGBB".
            marker1.setColorFilter(Color.parseColor(couponList.get(0).getMenuColor()));

            ImageView marker2 = view.findViewById(IdResourceIds.secondOptionMarker);
            marker2.setColorFilter(Color.parseColor(couponList.get(1).getMenuColor()));

            // The variable is reused for the first option's icon; the banner load above already
            // targeted the view it held before.
            iconView = view.findViewById(IdResourceIds.firstOptionIcon);
            ImageView iconView2 = view.findViewById(IdResourceIds.secondOptionIcon);
            // Both icons are cleared first, so a campaign without an icon shows none rather than
            // the layout's drawable.
            iconView.setImageDrawable(null);
            iconView2.setImageDrawable(null);
            // The URL is the logo base, a slash and the icon name, e.g. base "B" and icon "x.png"
            // give "B/x.png"; null or empty names are skipped.
            if (couponList.get(0).getMenuIcon() != null && !couponList.get(0).getMenuIcon().isEmpty())
                Picasso.get()
                    .load(ImageService.Companion.getLogoUrl() + "/" + couponList.get(0).getMenuIcon())
                    .into(iconView);
            if (couponList.get(1).getMenuIcon() != null && !couponList.get(1).getMenuIcon().isEmpty())
                Picasso.get()
                    .load(ImageService.Companion.getLogoUrl() + "/" + couponList.get(1).getMenuIcon())
                    .into(iconView2);

            // Click handlers are set only on this path, after both rows have been filled.
            view.findViewById(IdResourceIds.firstOption).setOnClickListener(this::onFirstOptionClicked);
            view.findViewById(IdResourceIds.secondOption).setOnClickListener(this::onSecondOptionClicked);
        }
    }
}
