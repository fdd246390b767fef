/*
 * Holds one CouponView child per campaign loaded from CouponStorage and keeps the state the coupon
 * animation reads: the current Mode, the expanded height and the heights recorded per orientation.
 * Construction reads display metrics and fills the children, and each measure pass recomputes the
 * expanded height. Showing a fullscreen coupon switches the mode to FULLSCREEN and sets window
 * brightness to full after saving the previous value. clearFullscreenCoupon returns to CLOSED and
 * restores that value. Expansion is handed to a CouponExpander and is skipped in FULLSCREEN mode.
 */
package de.lansavia.clevertanken.base.views.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import de.lansavia.clevertanken.backend.campaign.model.Campaign;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;
import de.lansavia.clevertanken.base.tools.CouponCountdown;
import de.lansavia.clevertanken.base.tools.CouponStorage;

import expansion.CouponExpander;
import expansion.DefaultCouponExpander;

import logging.AppLogger;

import coupons.CouponStore;

public class CouponLayout extends StyleableRelativeLayout {

    private static final String tag = CouponLayout.class.getSimpleName();

    private CouponStorage couponRepository;
    private CouponExpander expander;
    private CouponView fullscreenCoupon;
    private DisplayMetrics displayMetrics;
    private Mode mode = Mode.CLOSED;
    private float savedBrightness;
    private int expandedHeight;

    /**
     * Static, so the last recorded heights are shared by all instances and outlive a single view.
     * They stay 0 until a measure pass sees a nonzero height in that orientation.
     */
    public static int portraitHeight;
    public static int landscapeHeight;
    public CouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expander = new DefaultCouponExpander();
        init();
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expander = new DefaultCouponExpander();
        init();
    }

    private void init(){
        AppLogger.debug(tag, "init");
        displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        AppLogger.debug(tag, "device density: " + displayMetrics.density);
        reloadCoupons();
    }

    public void reloadCoupons(){
        // The storage singleton gets the application context. The removeAllViews below lets this
        // method be called again to replace the children rather than append to them.
        couponRepository = CouponStorage.getInstance(getContext().getApplicationContext());
        couponRepository.load();

        removeAllViews();
        for(Campaign c : couponRepository.getCampaigns()){
            CouponView coupon = CouponView.create(getContext(), this, c);
            addView(coupon);
        }
        AppLogger.debug(tag, "#children: "+getChildCount());
    }

    public void updateExpandedHeight(){
        // expanded height
        expandedHeight = (int) (getChildCount() * 40 * displayMetrics.density);

        // store height
        if(getHeight() != 0) {
            // getHeight() is 0 before the first layout, and the check above keeps that 0 from
            // overwriting a stored height.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = getHeight();
            } else {
                landscapeHeight = getHeight();
            }
        }
    }

    /**
     * In this class only setFullscreenCoupon, clearFullscreenCoupon, startClosing and setMode
     * change the mode. EXTENDED is reached only through setMode.
     */
    public enum Mode{
        CLOSED, EXTENDED, FULLSCREEN, CLOSING
    }


    //////////////////////////////////////////////////////////////////////////////
    //                      BRIGHTNESS
    //////////////////////////////////////////////////////////////////////////////

    public void restoreBrightness() {
        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException. The same holds for dimScreen.
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams layout = window.getAttributes();
        // savedBrightness holds whatever dimScreen last stored. Before any dimScreen call it is
        // 0f.
        layout.screenBrightness = savedBrightness;
        window.setAttributes(layout);
    }


    //////////////////////////////////////////////////////////////////////////////
    //                      ACTIONS
    //////////////////////////////////////////////////////////////////////////////

    public CouponView findCoupon(CouponView coupon){
        for(int i = 0; i < getChildCount(); i++){
            CouponView current = (CouponView) getChildAt(i);
            // Matches by campaign equality rather than identity, returning the child already in
            // the layout for an equal campaign, or null if none matches. The cast above requires
            // every child to be a CouponView.
            if(current.getCampaign().equals(coupon.getCampaign())) return current;
        }
        return null;
    }

    public boolean canDisplay(CouponStore coupon){
        // fullscreenCoupon is null here whenever no fullscreen coupon is shown.
        return couponRepository.canDisplay(fullscreenCoupon, coupon);
    }

    public String getCouponsAsString(){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < getChildCount(); i++){
            CouponView coupon = (CouponView) getChildAt(i);
            sb.append(" ");
            sb.append(coupon.getCampaign().toString());
        }
        // Each campaign is prefixed with a space and trim drops the leading one. Two coupons give
        // "a b", and no children give an empty string.
        return sb.toString().trim();
    }
    public void dimScreen() {
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams layout = window.getAttributes();
        // Keeps the current value so restoreBrightness can put it back. 1.0f is full window
        // brightness.
        savedBrightness = layout.screenBrightness;
        layout.screenBrightness = 1.0f;
        window.setAttributes(layout);
    }

    public void clearFullscreenCoupon() {
        // Coupons still held by storage stay as children. Only a coupon no longer stored is
        // removed and has its countdown cancelled.
        if(!couponRepository.contains(fullscreenCoupon)) {
            removeView(fullscreenCoupon);
            CouponCountdown.getInstance(getContext()).cancel(fullscreenCoupon);
        }
        fullscreenCoupon = null;
        setMode(Mode.CLOSED);

        restoreBrightness();
    }

    //////////////////////////////////////////////////////////////////////////////
    //                      SIZE
    //////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs after super.onMeasure, but getHeight() still returns the size from the last layout,
        // not the one just measured.
        updateExpandedHeight();
    }

    //////////////////////////////////////////////////////////////////////////////
    //                      ANIMATION: EXPAND
    //////////////////////////////////////////////////////////////////////////////

    public void expandBy(int amount){
        // While a fullscreen coupon is shown, drag input does not change the layout's expansion.
        if(mode == Mode.FULLSCREEN) return;
        expander.expand(this, amount);
    }


    //////////////////////////////////////////////////////////////////////////////
    //                      -- SETTER AND GETTER --
    //////////////////////////////////////////////////////////////////////////////

    public void addFullscreenCoupon(CouponView coupon){
        // The view is added before it is marked fullscreen, so it is already a child when the mode
        // becomes FULLSCREEN.
        addView(coupon);
        setFullscreenCoupon(coupon);
    }

    public void setFullscreenCoupon(CouponView coupon){
        fullscreenCoupon = coupon;
        mode = Mode.FULLSCREEN;
        dimScreen();
    }

    public boolean isFullscreenCouponValid() {
        return couponRepository.isValid(fullscreenCoupon);
    }

    public int getCouponCount(){
        return getChildCount();
    }

    public int getExpandTo(){
        // Returns 0 while no height has been recorded for the current orientation.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return portraitHeight;
        else
            return landscapeHeight;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public CouponView getFullscreenCoupon() {
        return fullscreenCoupon;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isExtended(){
        return mode == Mode.EXTENDED;
    }

    public boolean isFullscreen(){
        return mode == Mode.FULLSCREEN;
    }

    public void removeCoupon(CouponView coupon){
        removeView(coupon);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void startClosing(){
        setMode(Mode.CLOSING);
    }
}
