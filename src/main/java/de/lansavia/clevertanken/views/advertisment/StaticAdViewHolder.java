/*
 * Shows an AdStatic image ad. bindAd hides the image, centers it with a minimum height and the
 * ad's height multiplier, and loads the image URL with Picasso on the main thread. A successful
 * load marks the holder loaded, shows the image and notifies the caller, which starts the
 * visibility-based impression tracking of TrackingAdViewHolder. A click reports the click and
 * opens the landing page.
 */
package de.lansavia.clevertanken.views.advertisment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.backend.ads.model.AdStatic;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.views.AdjustableImageView;
import adsize.AdSizeCalculator;

import observer.ViewObserver;

public class StaticAdViewHolder extends TrackingAdViewHolder {

    private Picasso picasso;
    private AdjustableImageView imageView;
    private RelativeLayout container;

    public StaticAdViewHolder(Context context, View itemView, boolean trackingDisabled) {
        super(itemView, context, trackingDisabled);

        // The item view itself must be a RelativeLayout, or this cast throws ClassCastException.
        this.container = (RelativeLayout) itemView;
        this.picasso = Picasso.get();

        this.imageView = itemView.findViewById(IdResources.image);
        this.setVisibilityTarget(this.imageView);

    }

    private void onImageClick(View v) {
        handleClick();
        openLandingPage();
    }

    public void bindAd(Activity activity, Advertisement ad, Advertisement.AdPlacement adPlacement, AdLoadListener adLoadListener) {
        super.setAdData(ad, adPlacement);

        if (!(ad instanceof AdStatic)) {
            throw new IllegalArgumentException("Only AdStatic ads are allowed!");
        }

        // Hides any previous image at once and, through onAdHidden, cancels its pending visibility
        // check.
        this.setAdVisibility(View.GONE);

        final AdStatic staticAd = (AdStatic) ad;

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.imageView.setLayoutParams(imageParams);
        this.imageView.setMinimumHeight(AdSizeCalculator.getMinimumHeight(getContext()));

        this.imageView.setHeightMultiplier(staticAd.getHeightMultiplier());

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.container.setLayoutParams(containerParams);

        // A null, empty or whitespace-only URL leaves the ad hidden and not loaded.
        if (staticAd.getImageUrl() != null && !staticAd.getImageUrl().trim().equals("")) {
            // Clears the drawable so a reused view does not show the previous ad's image while the
            // new one loads.
            imageView.setImageDrawable(null);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Picasso's into must be called on the main thread, so the request is posted to the
            // main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    picasso.load(staticAd.getImageUrl()).into(imageView, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            // A failed load keeps the view hidden and does not call the load
                            // listener.
                            setAdVisibility(View.GONE);
                            Log.i("StaticAdViewHolder", "StaticAd could not be loaded: " + staticAd.getImageUrl());
                        }

                        @Override
                        public void onSuccess() {
                            // The loaded flag must be set before the image is shown, because
                            // setAdVisibility calls onAdVisible, which schedules the visibility
                            // check only for a loaded ad.
                            setLoaded(true);
                            setAdVisibility(View.VISIBLE);
                            if (adLoadListener != null) {
                                adLoadListener.onAdLoaded();
                            }

                        }
                    });
                }
            });

        } else {
            setAdVisibility(View.GONE);
        }

        // The listener is replaced on every bind; the click path reads whichever ad is bound at
        // the time of the click.
        this.imageView.setOnClickListener(this::onImageClick);

    }

    public void setViewObserver(ViewObserver o) {
        this.imageView.setViewObserver(o);
    }
}
