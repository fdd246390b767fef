/*
 * Drives a pull-down coupon panel by moving a container view and resizing a CouponLayout to match,
 * either directly from drag deltas or through animators whose every update writes the animated
 * value to the container and calls updateLayoutHeight. Drags go through dragBy and settle, which
 * snap open or closed by thresholds; addCoupon, showFullscreen and the hide and close methods
 * animate to a fullscreen coupon or back to zero. Alongside, it fades the activity's header,
 * footer, sides and toolbar out and the add or edit panels in, or the reverse, and reports each
 * change to the activity and analytics. init must run before any other method, since activity,
 * layout, container and views stay null until then.
 */
package de.lansavia.clevertanken.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.CleverTankenDealsActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.base.tools.analytics.FirebaseAnalyticsManager;
import de.lansavia.clevertanken.views.Coupon;
import de.lansavia.clevertanken.views.CouponLayout;

import java.util.Locale;

import coupons.ActivityBindings;
import coupons.CountdownManager;
import coupons.CouponStorage;

import logging.AppLog;

import v8.a_2;
import v8.n_2;

import x8.b_2;

@SuppressWarnings("WeakerAccess")
public class CouponController {

    private static final String TAG = "CouponController";
    private static CouponController instance;

    private CleverTankenActivity activity;
    private CouponLayout layout;
    private View container;
    private boolean animating = false;
    /**
     * Starts false, so dragBy, settle and showFullscreen do nothing until init has run; setEnabled
     * can switch them off again later.
     */
    private boolean enabled = false;
    private CouponViews views;

    public CouponController() {}

    /**
     * Creates the instance on the first call; every later call returns that same object, though
     * the public constructor can still make separate ones.
     */
    public static CouponController getInstance() {
        if(instance == null) {
            instance = new CouponController();
        }

        return instance;
    }

    /**
     * views must be built after activity is assigned, because the CouponViews constructor reads
     * the activity's bindings, toolbar and content root. enabled is set only after the layout has
     * reloaded its coupons.
     */
    public void init(CleverTankenActivity activity, CouponLayout layout, View container) {
        this.activity = activity;

        this.layout = layout;
        this.container = container;

        views = new CouponViews();

        layout.reloadCoupons();

        enabled = true;
    }

    public void release() {
    }

    public CouponLayout getLayout() {
        return layout;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Hands the container's value, truncated to int by currentHeight, to the layout, so the layout
     * follows every move of the container.
     */
    public void updateLayoutHeight() {
        layout.expandBy(currentHeight());
    }

    /**
     * Returns true while the drag keeps moving the panel, and false when disabled, when blocked
     * while extended, or when clamped at the top. Example with expanded height 600 and the
     * container at 550: deltaY 80 gives 630, so the container is set to 600, the mode becomes
     * EXTENDED and false is returned; deltaY -600 gives -50, so it is set to 0, the mode becomes
     * CLOSED and true is returned.
     */
    public boolean dragBy(float deltaY) {

        if(!enabled) {
            return false;
        }

        // Computed from the position before this drag. The layout is resized after the container
        // moves.
        float nextHeight = x8.a_2.a(container) + deltaY;

        // if we drag down and the coupons are extended, we dont want to get down
        if(deltaY > 0 && layout.isExtended()) {
            return false;
        }

        // upper boundary
        if(nextHeight >= layout.getExpandedHeight()) {
            x8.a_2.f(container, layout.getExpandedHeight());
            updateLayoutHeight();
            layout.setMode(CouponLayout.Mode.EXTENDED);
            return false;
        }

        // lower boundary
        if(nextHeight <= 0) {
            x8.a_2.f(container, 0);
            updateLayoutHeight();
            layout.setMode(CouponLayout.Mode.CLOSED);
            return true;
        }

        x8.a_2.f(container, nextHeight);
        updateLayoutHeight();
        return true;
    }

    /**
     * Picks the snap direction from the container's value measured against the layout's value:
     * from CLOSED it opens past one third of the expanded height, and from EXTENDED it closes
     * below two thirds. Example with expanded height 900 and layout value 0: closed opens above
     * 300 and extended closes below 600. Any other mode leaves the panel where it is.
     */
    public void settle() {

        if(!enabled) {
            return;
        }

        if(layout.getMode() == CouponLayout.Mode.CLOSED) {
            if(x8.a_2.a(container) > x8.a_2.a(layout) + layout.getExpandedHeight() * 0.33333334f) {
                snapOpen();
            } else {
                snapClose();
            }
        } else if(layout.getMode() == CouponLayout.Mode.EXTENDED) {
            if(x8.a_2.a(container) < x8.a_2.a(layout) + layout.getExpandedHeight() * 0.6666667f) {
                snapClose();
            } else {
                snapOpen();
            }
        }
    }

    /**
     * The result of showInActivity, kept as canDismiss, decides only whether the dismissal is
     * tracked at the end. collapse(true, true) closes the layout when its animation ends and then
     * reopens it at the recomputed expanded height.
     */
    public void dismissFullscreen() {

        boolean canDismiss = layout.showInActivity(activity);

        collapse(true, true);

        showDefaultItems();

        // Only view mode 1 is reset; any other mode is kept.
        if(activity.getViewMode() == 1) {
            activity.resetViewMode();
        }

        activity.onCouponsClosed();
        activity.restoreContent();

        if(canDismiss) {
            FirebaseAnalyticsManager.trackCouponDismissed(activity, layout.getFullscreenCoupon().getCampaign().getTrackingId());
        }
    }

    public void showAddMode() {
        hideItems();
        showAddItems();
    }

    /**
     * The add button and both panels fade to 0 and are set GONE in callback a. For a deals
     * activity only fuel type, radius and toolbar are restored through showDealsItems and the
     * method returns early, so sides and footer are not touched.
     */
    public void showDefaultItems() {
        b_2.b(views.addButton).a(0.0f).f(200);

        b_2.b(views.editPanel).a(0.0f).f(200);
        b_2.b(views.addPanel).a(0.0f).f(200).h(new a_2.a_3() {
            public void a(a_2 animator) {
                views.addButton.setVisibility(View.GONE);
                views.editPanel.setVisibility(View.GONE);
                views.addPanel.setVisibility(View.GONE);
            }

            public void b(a_2 animator) {}

            public void d(a_2 animator) {}

            public void e(a_2 animator) {}
        });

        if (activity instanceof CleverTankenDealsActivity) {
            showDealsItems();
            return;
        }

        b_2.b(views.sideLeft).a(1.0f).i(200);

        b_2.b(views.sideRight).a(1.0f).i(200);

        b_2.b(views.fuelTypeView).a(1.0f).i(200);

        b_2.b(views.radiusView).a(1.0f).i(200);

        b_2.b(views.header).a(1.0f).i(200);

        if (views.toolbar != null) {
            b_2.b(views.toolbar).a(1.0f).i(200);
        }

        // Visibility of header, footer, sides and toolbar comes back in callback e, together with
        // setItemsHidden(false), the reverse of what hideItems does in callback a.
        b_2.b(views.footer).a(1.0f).i(200).h(new a_2.a_3() {
            public void a(a_2 animator) {}

            public void b(a_2 animator) {}

            public void d(a_2 animator) {}

            public void e(a_2 animator) {
                views.header.setVisibility(View.VISIBLE);
                views.footer.setVisibility(View.VISIBLE);
                views.sideLeft.setVisibility(View.VISIBLE);
                views.sideRight.setVisibility(View.VISIBLE);
                if (views.toolbar != null) {
                    views.toolbar.setVisibility(View.VISIBLE);
                }
                activity.setItemsHidden(false);
            }
        });
    }

    /**
     * Children after the coupon's index are animated to getExpandTo and the coupon itself to 0,
     * while children before it stay where they are. If indexOfChild returns -1, every child counts
     * as after it and none is brought to 0.
     */
    public void showFullscreen(final Coupon coupon) {

        if(!enabled) {
            return;
        }

        coupon.setCouponListener(null);
        expandCoupons((int) x8.a_2.a(container), layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, true);
        showEditMode();
        activity.onFullscreenCoupon();
        activity.onCouponOpened();
        layout.setFullscreenCoupon(coupon);
        int idx = layout.indexOfChild(coupon);

        for(int i = 0; i < layout.getChildCount(); i++) {
            View item = layout.getChildAt(i);
            if(i > idx) {
                // move further down, so we stay out of screen
                b_2.b(item).k(layout.getExpandTo()).f(300);
            } else if(i == idx) {
                // fullscreen item
                b_2.b(item).k(0).f(300);
            }
        }


    }

    /**
     * Used instead of the side and footer fade-in. The header's visibility is restored in callback
     * e, but its alpha is not animated here.
     */
    public void showDealsItems() {

        b_2.b(views.fuelTypeView).a(1.0f).i(200);

        if (views.toolbar != null) {
            b_2.b(views.toolbar).a(1.0f).i(200);
        }

        b_2.b(views.radiusView).a(1.0f).i(200).h(new a_2.a_3() {
            public void a(a_2 animator) {
                activity.getBindings().onItemsShown();
            }

            public void b(a_2 animator) {}

            public void d(a_2 animator) {}

            public void e(a_2 animator) {
                views.header.setVisibility(View.VISIBLE);
                if (views.toolbar != null) {
                    views.toolbar.setVisibility(View.VISIBLE);
                }
                activity.setItemsHidden(false);
            }
        });
    }

    public void showEditMode() {
        hideItems();
        showEditItems();
    }

    /**
     * The mode is set before the animation starts, so settle already sees CLOSED while it runs;
     * the animation goes from the current value to 0 and does not close the layout.
     */
    public void snapClose() {
        AppLog.debug(TAG, "snap close");
        layout.setMode(CouponLayout.Mode.CLOSED);
        animateSnap((int) x8.a_2.a(container), 0, AnimationSpeed.PIXEL_PER_SECOND, false, false);
    }

    /**
     * Animates from the current value to getExpandedHeight, with the duration taken from the
     * distance.
     */
    public void snapOpen() {
        AppLog.debug(TAG, "snap open");
        layout.setMode(CouponLayout.Mode.EXTENDED);
        expandCoupons((int) x8.a_2.a(container), layout.getExpandedHeight(), AnimationSpeed.PIXEL_PER_SECOND, false);
    }
    //#############################################################################
    //region Coupon methods
    //#############################################################################

    public void addCoupon(Coupon coupon, FirebaseAnalyticsManager.AdPosition position) {
        // If the layout already holds a matching coupon, the countdown is updated with the
        // incoming coupon and the existing one is shown fullscreen. Otherwise the new coupon is
        // added, the other children are pushed down, the panel expands and the coupon scales in.
        // Only the new-coupon path tracks an open event; the screen view at the end is tracked in
        // both cases.
        final Coupon existingCoupon = layout.findMatchingCoupon(coupon);
        if (existingCoupon != null) {
            AppLog.debug(TAG, "coupon already in layout");

            CountdownManager.getInstance(activity).update(coupon);
            showFullscreen(existingCoupon);
        } else {
            AppLog.debug(TAG, "coupon not in layout");

            layout.addFullscreenCoupon(coupon);
            moveChildrenDown();
            expandCoupons((int) x8.a_2.a(container), layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, true);
            animateCouponIn(coupon);
            showAddMode();
            activity.onFullscreenCoupon();
            activity.onCouponOpened();
            FirebaseAnalyticsManager.trackCouponOpened(activity, coupon.getCampaign().getTrackingId(), position);
        }

        InfoOnlineManager.trackScreen(activity, R.string.ivw_screen_CampaignView_name, R.string.ivw_screen_CampaignView_description);
    }

    public void adjustContainerPosition() {
        AppLog.debug(TAG, "adjusting container position");
        expandCoupons((int) x8.a_2.a(container), layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, false);
    }

    /**
     * Starts the coupon at 0.8 on two properties and animates both back to 1.0 with the same
     * timings and interpolator.
     */
    public void animateCouponIn(final Coupon coupon) {
        x8.a_2.d(coupon, 0.8f);
        x8.a_2.e(coupon, 0.8f);

        b_2.b(coupon).d(1.0f).i(200).f(150).g(new AccelerateDecelerateInterpolator());

        b_2.b(coupon).e(1.0f).i(200).f(150).g(new AccelerateDecelerateInterpolator());
    }

    /**
     * The duration is 300 for FIXED_DURATION and comes from durationFor for PIXEL_PER_SECOND, so
     * 450 to 0 gives 450. closeLayout calls startClosing in callback e and close in callback a.
     * reopen makes callback a start a second animation through snapOpen, which runs from wherever
     * the container ended.
     */
    public void animateSnap(int posA, int posB, AnimationSpeed animationSpeed, final boolean closeLayout, final boolean reopen) {
        n_2 animator = n_2.K(posA, posB);
        animator.h(new AccelerateDecelerateInterpolator());

        long duration = 300;
        switch (animationSpeed) {
            case PIXEL_PER_SECOND:
                duration = durationFor(Math.abs(posB - posA));
                break;
            case FIXED_DURATION:
                break;
        }

        animator.g(duration);
        animator.c(new a_2.a_3() {
            public void a(a_2 animator) {
                animating = false;

                if (closeLayout) {
                    layout.close();
                }

                AppLog.debug(TAG, String.format("coupons in layout: [%s]", layout.getCouponsAsString()));
                AppLog.debug(TAG, String.format("coupons in storage: [%s]", CouponStorage.getInstance(activity).getCoupons()));
                AppLog.debug(TAG, String.format("coupons in countdown: [%s]", CountdownManager.getInstance(activity).getCoupons()));

                // updateExpandedHeight runs first so that snapOpen reads the new expanded height.
                if (reopen) {
                    layout.updateExpandedHeight();
                    snapOpen();
                }
            }

            public void b(a_2 animator) {
                animating = true;
            }

            public void d(a_2 animator) {
                animating = false;
            }

            public void e(a_2 animator) {
                animating = true;

                if (closeLayout) {
                    layout.startClosing();
                }
            }
        });
        animator.y(CouponController.this::onCollapseAnimationUpdate);
        animator.j();
    }

    /**
     * Unlike dismissFullscreen, this tracks the hide every time, reading getFullscreenCoupon
     * before anything else, so a fullscreen coupon must be set when it is called.
     */
    public void hideFullscreen() {
        FirebaseAnalyticsManager.trackCouponHidden(activity, layout.getFullscreenCoupon().getCampaign().getTrackingId());
        layout.canDismiss();
        collapse(true, true);
        showDefaultItems();

        if (activity.getViewMode() == 1) {
            activity.resetViewMode();
        }

        activity.onCouponsClosed();
        activity.restoreContent();
    }

    /**
     * Collapses with reopen false, so the panel stays at 0 after the layout closes, and no
     * analytics event is sent.
     */
    public void closeCoupons() {
        collapse(true, false);
        showDefaultItems();

        if (activity.getViewMode() == 1) {
            activity.resetViewMode();
        }

        activity.onCouponsClosed();
        activity.restoreContent();
    }

    /**
     * Uses the same duration rule as animateSnap. When checkFullscreen is true, callback a calls
     * onFullscreenCoupon again if the layout is still fullscreen then, repeating the call already
     * made by showFullscreen and addCoupon.
     */
    public void expandCoupons(int posA, int posB, AnimationSpeed animationSpeed, final boolean checkFullscreen) {

        AppLog.debug(TAG, String.format(Locale.getDefault(), "expand coupons [from: %d, to: %d, animSpeed: %s]", posA, posB, animationSpeed.toString()));

        n_2 animator = n_2.K(posA, posB);
        animator.h(new AccelerateDecelerateInterpolator());

        long duration = 300;
        switch (animationSpeed) {
            case PIXEL_PER_SECOND:
                duration = durationFor(Math.abs(posB - posA));
                break;
            case FIXED_DURATION:
                break;
        }

        animator.g(duration);
        animator.c(new a_2.a_3() {
            public void a(a_2 animator) {
                animating = false;
                if (checkFullscreen && layout.isFullscreen()) {
                    activity.onFullscreenCoupon();
                }
            }

            public void b(a_2 animator) {
                animating = true;
            }

            public void d(a_2 animator) {
                animating = false;
            }

            public void e(a_2 animator) {
                animating = true;
            }
        });
        animator.y(CouponController.this::onExpandAnimationUpdate);
        animator.j();
    }

    /**
     * Animates every child except the current fullscreen coupon to getExpandTo.
     */
    public void moveChildrenDown() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View item = layout.getChildAt(i);
            if (item != layout.getFullscreenCoupon()) {
                b_2.b(item).k(layout.getExpandTo()).f(300);
            }
        }
    }

    /**
     * Returns true when the layout was fullscreen and closeCoupons ran, and false with nothing
     * changed otherwise.
     */
    public boolean closeIfOpen() {
        if (layout.isFullscreen()) {
            closeCoupons();
            return true;
        }

        return false;
    }
    //#endregion

    //#############################################################################
    //region Helpers
    //#############################################################################

    private long durationFor(int dist) {
        // The duration equals the distance, truncated to long: 250 gives 250.
        return (long) (dist / 1.0f);
    }

    /**
     * Truncates the container's float value, so 120.7 becomes 120.
     */
    private int currentHeight() {
        return (int) x8.a_2.a(container);
    }

    //#endregion

    private void showEditItems() {

        AppLog.debug(TAG, "showEditCouponItems");

        // Only the edit panel accepts clicks. Callback e shows the add button and the edit panel
        // and sets the add panel GONE.
        views.editPanel.setClickable(true);
        views.addPanel.setClickable(false);

        b_2.b(views.addButton).a(1.0f).i(200);

        b_2.b(views.editPanel).a(1.0f).i(200).h(new a_2.a_3() {
            public void a(a_2 animator) {}

            public void b(a_2 animator) {}

            public void d(a_2 animator) {}

            public void e(a_2 animator) {
                views.addButton.setVisibility(View.VISIBLE);
                views.editPanel.setVisibility(View.VISIBLE);
                views.addPanel.setVisibility(View.GONE);
            }
        });

    }

    private void showAddItems() {

        AppLog.debug(TAG, "showAddCouponItems");

        // Only the add panel accepts clicks. Unlike showEditItems, callback e leaves the edit
        // panel's visibility unchanged.
        views.editPanel.setClickable(false);
        views.addPanel.setClickable(true);

        b_2.b(views.addButton).a(1.0f).i(200);

        b_2.b(views.addPanel).a(1.0f).i(200).h(new a_2.a_3() {
            public void a(a_2 animator) {}

            public void b(a_2 animator) {}

            public void d(a_2 animator) {}

            public void e(a_2 animator) {
                views.addButton.setVisibility(View.VISIBLE);
                views.addPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fuel type and radius only fade to 0 and keep their visibility. Header, footer, sides and
     * toolbar are set GONE in callback a, together with setItemsHidden(true).
     */
    private void hideItems() {

        b_2.b(views.fuelTypeView).a(0.0f).i(200);

        b_2.b(views.radiusView).a(0.0f).i(200);

        b_2.b(views.sideLeft).a(0.0f).f(200);

        b_2.b(views.sideRight).a(0.0f).f(200);

        b_2.b(views.header).a(0.0f).f(200);

        if (views.toolbar != null) {
            b_2.b(views.toolbar).a(0.0f).f(200);
        }

        b_2.b(views.footer).a(0.0f).f(200).h(new a_2.a_3() {
            public void a(a_2 animator) {
                views.header.setVisibility(View.GONE);
                views.footer.setVisibility(View.GONE);
                views.sideLeft.setVisibility(View.GONE);
                views.sideRight.setVisibility(View.GONE);
                if (views.toolbar != null) {
                    views.toolbar.setVisibility(View.GONE);
                }
                activity.setItemsHidden(true);
            }

            public void b(a_2 animator) {}

            public void d(a_2 animator) {}

            public void e(a_2 animator) {}
        });
    }

    /**
     * Each update writes the animated value to the container and then resizes the layout, the same
     * two steps dragBy takes.
     */
    private void onCollapseAnimationUpdate(n_2 valueAnimator) {
        float height = (float) valueAnimator.F();
        x8.a_2.f(container, height);
        updateLayoutHeight();
    }

    private void onExpandAnimationUpdate(n_2 valueAnimator) {
        float height = (float) valueAnimator.F();
        x8.a_2.f(container, height);
        updateLayoutHeight();
    }

    /**
     * Always starts at getExpandTo rather than at the container's present value, with the fixed
     * 300 duration.
     */
    public void collapse(final boolean closeLayout, final boolean reopen) {
        animateSnap(layout.getExpandTo(), 0, AnimationSpeed.FIXED_DURATION, closeLayout, reopen);
    }

    /**
     * Expands from 0 to getExpandTo, whatever the container's present value is.
     */
    public void expandFromZero() {
        expandCoupons(0, layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, false);
    }

    //#############################################################################
    //region enums
    //#############################################################################

    private enum AnimationSpeed {
        /**
         * FIXED_DURATION keeps the default of 300; PIXEL_PER_SECOND takes the duration from the
         * distance through durationFor.
         */
        FIXED_DURATION,
        PIXEL_PER_SECOND
    }
    //#endregion

    private class CouponViews {
        /**
         * rootView is the only field that is never animated; it serves to look up the fuel type
         * and radius views.
         */
        View rootView;
        View toolbar;

        View header;
        View footer;
        View sideLeft;
        View sideRight;

        View addButton;
        View editPanel;
        View addPanel;

        View fuelTypeView;
        View radiusView;

        public CouponViews() {
            ActivityBindings.ViewHolder holder = activity.getBindings().getViewHolder();
            header = holder.getHeader();
            footer = holder.getFooter();
            addButton = holder.getAddButton();
            addPanel = holder.getAddPanel();
            editPanel = holder.getEditPanel();
            // The toolbar is the only view that is checked for null before each use.
            toolbar = activity.getToolbarView();
            rootView = activity.getContentRoot();

            sideLeft = holder.getSideLeft();
            sideRight = holder.getSideRight();

            fuelTypeView = rootView.findViewById(R.id.tvFuelType);
            radiusView = rootView.findViewById(R.id.tvRadius);
        }
    }
}
