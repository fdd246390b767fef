/*
 * Holds the base state of an ad slot: the bound ad and its placement, a loaded flag, the root view
 * and the view whose visibility stands for the ad. Attach, detach, window visibility and shown
 * events, plus setAdVisibility, all lead into the onAdVisible and onAdHidden hooks that subclasses
 * fill in. setVisibilityTarget must be called before isVisibleToUser or setAdVisibility.
 */
package de.lansavia.clevertanken.views.advertisment;

import android.content.Context;
import android.view.View;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

public abstract class BaseAdViewHolder {

    /**
     * Only setLoaded changes this flag; setting new ad data does not reset it.
     */
    private boolean loaded = false;
    protected boolean trackingDisabled;
    protected Context context;
    protected View rootView;
    private Advertisement ad;
    private Advertisement.AdPlacement placement;

    private View visibilityTarget;

    public BaseAdViewHolder(View itemView, Context context, boolean trackingDisabled) {
        this.context = context;
        this.trackingDisabled = trackingDisabled;
        this.rootView = itemView;
    }

    public void setAdData(Advertisement ad, Advertisement.AdPlacement adPlacement) {
        this.ad = ad;
        this.placement = adPlacement;
    }

    public Advertisement getAd() {
        return ad;
    }

    public Context getContext() {
        return context;
    }

    public Advertisement.AdPlacement getPlacement() {
        return placement;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * With tracking disabled the ad never counts as visible. Otherwise the target, the root view
     * and the root's parent must all be VISIBLE; a detached root (null parent) counts as hidden.
     * The parent is cast to View.
     */
    public boolean isVisibleToUser() {
        if (this.trackingDisabled) {
            return false;
        }

        return (visibilityTarget.getVisibility() == View.VISIBLE &&
                rootView.getVisibility() == View.VISIBLE &&
                rootView.getParent() != null &&
                ((View) rootView.getParent()).getVisibility() == View.VISIBLE);
    }

    public void onViewAttached(View itemView) {
        onAdVisible();
    }

    protected void onAdHidden() {

    }

    /**
     * Any window visibility other than VISIBLE, such as INVISIBLE or GONE, counts as hidden.
     */
    public void onWindowVisibilityChanged(View itemView, int windowVisibility) {
        if (windowVisibility == View.VISIBLE) {
            onAdVisible();
        } else {
            onAdHidden();
        }
    }

    public void onDetached() {
        onAdHidden();
    }

    protected abstract void onAdVisible();

    public void onAdShown() {
        onAdVisible();
    }

    /** Called when the screen showing the ad pauses; holders with a running ad view pause it. */
    public void pause() {
    }

    /** Called when the screen showing the ad resumes. */
    public void resume() {
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setVisibilityTarget(View visibilityTarget) {
        this.visibilityTarget = visibilityTarget;
    }

    /**
     * The visibility is applied before the hook runs, so onAdVisible sees the new state when it
     * calls isVisibleToUser.
     */
    protected void setAdVisibility(int visibility) {
        this.visibilityTarget.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            onAdVisible();
        } else {
            onAdHidden();
        }
    }

    public interface AdLoadListener {
        void onAdLoaded();
    }
}
