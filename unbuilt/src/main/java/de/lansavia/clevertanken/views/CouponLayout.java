/*
 * Holds one Coupon per campaign from CampaignManager, rebuilt by reloadCoupons, and can hold an
 * extra card shown only in fullscreen. It tracks a Mode, works out the expanded height from the
 * child count, and records the measured height per orientation in static fields that getExpandTo
 * returns. Entering fullscreen saves the window brightness and sets it to full; close restores it,
 * drops an extra card and goes back to CLOSED. Drag expansion is passed to a DefaultCouponExpander
 * and ignored in fullscreen.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.base.campaign.model.Campaign;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;

import coupons.CampaignManager;
import coupons.CouponRegistry;

import expansion.CouponExpander;
import expansion.DefaultCouponExpander;

import logging.AppLog;

/**
 * Holds one coupon view per campaign and manages the expanded and fullscreen states.
 */
public class CouponLayout extends StyleableRelativeLayout {

    private static final String TAG = CouponLayout.class.getSimpleName();
    private int expandedHeight; // 40dp for every coupon in view
    private DisplayMetrics displayMetrics;
    private CampaignManager couponManager;
    private Coupon fullscreenCoupon;
    private CouponExpander animator;
    private Mode mode = Mode.CLOSED;
    /**
     * Static, so all instances share them; each stays 0 until a non-zero height has been measured
     * in that orientation.
     */
    public static int portraitHeight;
    public static int landscapeHeight;
    /**
     * Brightness captured by the last setFullscreenBrightness call and written back by
     * restoreBrightness.
     */
    private float savedBrightness;

    public enum Mode {
        CLOSED, EXTENDED, FULLSCREEN, CLOSING
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = new DefaultCouponExpander();
        init();
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animator = new DefaultCouponExpander();
        init();
    }

    private void init() {
        AppLog.debug(TAG, "init");

        displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        AppLog.debug(TAG, "device density: " + displayMetrics.density);
        // Called from both constructors, so the cards already exist once construction ends.
        reloadCoupons();
    }

    /**
     * Refreshes the manager, removes every child, including an extra fullscreen card, then adds
     * one new Coupon per campaign.
     */
    public void reloadCoupons() {
        couponManager = CampaignManager.getInstance(getContext());
        couponManager.refresh();
        removeAllViews();
        for (final Campaign couponData : couponManager.getCampaigns()) {
            addView(Coupon.create(getContext(), this, couponData));
        }
        AppLog.debug(TAG, "#children: " + getChildCount());
    }

    public void updateExpandedHeight() {
        // For example, 3 cards at density 2.0 give 40 × 3 × 2.0 = 240 px; the int cast drops
        // fractions.
        expandedHeight = (int) ((40 * getChildCount()) * displayMetrics.density);
        // remember the measured height per orientation
        if (getHeight() != 0) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = getHeight();
            }
            else {
                landscapeHeight = getHeight();
            }
        }
    }

    public void addFullscreenCoupon(Coupon coupon) {
        addView(coupon);
        setFullscreenCoupon(coupon);
    }

    public void setFullscreenCoupon(Coupon fullscreenCoupon) {
        this.fullscreenCoupon = fullscreenCoupon;
        this.mode = Mode.FULLSCREEN;
        setFullscreenBrightness();
    }

    public void restoreBrightness() {
        // The context must be the activity class cast here.
        Window window = ((CleverTankenActivity) getContext()).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = savedBrightness;
        window.setAttributes(layoutParams);
    }

    public int getExpandTo() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return portraitHeight;
        }
        else {
            return landscapeHeight;
        }
    }

    /**
     * Every child is cast to Coupon, so only Coupons may be added; cards match by campaign
     * equality, and the method returns the first match or null.
     */
    public Coupon findMatchingCoupon(Coupon coupon) {
        for (int i = 0; i < getChildCount(); i++) {
            Coupon child = (Coupon) getChildAt(i);
            if (child.getCampaign().equals(coupon.getCampaign())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Joins each card's campaign toString with single spaces; an empty layout gives "".
     */
    public String getCouponsAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            Coupon c = (Coupon) getChildAt(i);
            sb.append(" ").append(c.getCampaign().toString());
        }
        String result = sb.toString().trim();
        return result;
    }

    public void setFullscreenBrightness() {
        Window window = ((CleverTankenActivity) getContext()).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Saves the current value before overriding it, because restoreBrightness writes this
        // value back.
        savedBrightness = layoutParams.screenBrightness;
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(layoutParams);
    }

    public void close() {
        // A card the campaign manager does not contain was added only for fullscreen, so it is
        // removed and unregistered; managed cards stay where they are.
        if (!couponManager.contains(fullscreenCoupon)) {
            removeView(fullscreenCoupon);
            CouponRegistry.getInstance(getContext()).unregister(fullscreenCoupon);
        }

        fullscreenCoupon = null;
        setMode(Mode.CLOSED);
        restoreBrightness();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass recomputes the expanded height and records the height for the current
        // orientation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateExpandedHeight();
    }

    public Coupon getFullscreenCoupon() {
        return fullscreenCoupon;
    }

    public boolean canDismiss() {
        return couponManager.canDismiss(fullscreenCoupon);
    }

    public void removeCoupon(Coupon coupon) {
        removeView(coupon);
    }

    public boolean showInActivity(BaseCleverTankenActivity activity) {
        return couponManager.show(activity, fullscreenCoupon);
    }

    public void expandBy(int yDiff) {
        if (mode != Mode.FULLSCREEN) {
            animator.expand(this, yDiff);
        }
    }

    public void startClosing() {
        setMode(Mode.CLOSING);
    }

    public boolean isFullscreen() {
        return mode == Mode.FULLSCREEN;
    }

    public boolean isExtended() {
        return mode == Mode.EXTENDED;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public int getCouponCount() {
        return getChildCount();
    }
}
