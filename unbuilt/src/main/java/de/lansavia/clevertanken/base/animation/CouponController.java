/*
 * Drives the coupon panel by translating a container View vertically and forwarding each
 * translation to CouponLayout.expandBy, so dragging, snapping and both value animators resize the
 * layout through the same path. One shared instance is configured by init, which must run before
 * other calls because the host, store, layout and cached CouponViews are only set there. Adding or
 * opening a coupon expands the container, pushes the other coupons down and switches the header
 * controls to add or edit mode. Saving, deleting or hiding collapses it again and restores the
 * controls, with CouponHost callbacks updating toolbar, list, footer and loading state.
 */
package de.lansavia.clevertanken.base.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import de.lansavia.clevertanken.base.tools.CouponCountdown;
import de.lansavia.clevertanken.base.tools.CouponStorage;
import de.lansavia.clevertanken.base.tools.CouponStyle;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.coupon.CouponLayout;
import de.lansavia.clevertanken.base.views.coupon.CouponView;

import java.util.Locale;

import coupons.CouponStore;

import logging.AppLogger;

import resources.InfoOnlineKeys;
import resources.ViewIds;

public class CouponController {
    private static final String TAG = CouponController.class.getSimpleName();

    /**
     * FIXED_DURATION keeps the default 300 ms, while PIXEL_PER_SECOND derives the duration from
     * the distance through durationFor.
     */
    private enum AnimationSpeed { FIXED_DURATION, PIXEL_PER_SECOND }

    /**
     * init already calls getCouponStyle, getHeaderView and getFooterView, so those must return
     * usable values by then; the other methods are invoked as coupons are added, opened, saved,
     * removed or hidden.
     */
    public interface CouponHost {
        void setLoading(boolean loading);

        void onCouponsChanged();

        void updateToolbar();

        void refreshList();

        int getPendingCount();

        void notifyChanged();

        void updateFooter();

        View getHeaderView();

        View getFooterView();

        CouponStyle getCouponStyle();
    }

    private static CouponController instance;

    /**
     * Lazily creates one shared instance on first call; the public constructor still allows
     * separate instances that getInstance does not hand out.
     */
    public static CouponController getInstance() {
        if (instance == null) instance = new CouponController();
        return instance;
    }

    /**
     * Set by init, and it decides whether resetCouponItems shows only the fullscreen controls or
     * restores the full header.
     */
    private boolean editMode = false;
    /**
     * Set to true while either value animator runs, and set back to false on end or cancel.
     */
    private boolean animating = false;
    /**
     * Stays false until init finishes; dragBy, snapToNearest and openFullscreen do nothing while
     * it is false.
     */
    private boolean enabled = false;
    private CouponStore store;
    private CouponLayout layout;
    /**
     * Its translationY is the single measure of how far the panel is expanded; currentTranslationY
     * and every animator read or write it.
     */
    private View container;
    private Activity activity;
    private CouponViews views;
    private CouponHost host;

    /**
     * Caches the header, footer and style-set views once, when init constructs it, so later style
     * refreshes do not re-run these lookups. It reads the outer host field, so host must be
     * assigned first.
     */
    private class CouponViews {
        View overlay;
        View root;

        View titleView;
        View subtitleView;
        View addButton;
        View closeButton;

        View topGroup;
        View bottomGroup;
        View addItems;
        View editButton;
        View editItems;

        public CouponViews() {
            CouponStyle.CouponStyleSet styleSetSnapshot = host.getCouponStyle().getStyleSet();
            topGroup = styleSetSnapshot.getTopGroup();

            bottomGroup = styleSetSnapshot.getBottomGroup();
            addItems = styleSetSnapshot.getAddItems();
            editItems = styleSetSnapshot.getEditItems();
            editButton = styleSetSnapshot.getEditButton();

            // Every later use of overlay is null-checked, unlike the other cached views.
            overlay = host.getHeaderView();

            root = host.getFooterView();

            titleView = styleSetSnapshot.getTitleView();
            subtitleView = styleSetSnapshot.getSubtitleView();

            // Both buttons are looked up by id inside the host's footer view, so that view must
            // contain them.
            addButton = root.findViewById(ViewIds.ADD_BUTTON);
            closeButton = root.findViewById(ViewIds.CLOSE_BUTTON);
        }
    }

    public CouponController() {
        /* empty */
    }

    /**
     * host is assigned before CouponViews is built because that constructor reads it; enabled
     * becomes true only after the views are cached and the layout has reloaded its coupons.
     */
    public void init(Activity activity, CouponHost host, CouponStore store, CouponLayout layout, View container, boolean editMode) {
        this.activity = activity;
        this.host = host;
        this.store = store;
        this.editMode = editMode;
        this.layout = layout;
        this.container = container;
        this.views = new CouponViews();

        layout.reloadCoupons();

        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CouponLayout getLayout() {
        return layout;
    }

    public void onStop() {
        /* empty */
    }

    /**
     * Maps a pixel distance to milliseconds at one pixel per millisecond, e.g. 450 px gives 450
     * ms; a zero distance gives a zero-length animation.
     */
    private long durationFor(int distance) {
        final float PIXEL_PER_MS = 1F;
        return (long) ((float) distance / PIXEL_PER_MS);
    }

    /**
     * Truncates the float translation toward zero, e.g. 120.7 becomes 120.
     */
    private int currentTranslationY() {
        return (int) container.getTranslationY();
    }

    /**
     * Every translation change below is followed by this call, so the layout's size tracks the
     * container's offset.
     */
    private void applyTranslation() {
        layout.expandBy(currentTranslationY());
    }

    /**
     * Makes editItems clickable and editButton not, then fades add and edit items in after 200 ms;
     * they become VISIBLE only when the editItems fade starts.
     */
    private void showAddCouponItems() {
        AppLogger.debug(TAG, "showAddCouponItems");

        views.editButton.setClickable(false);
        views.editItems.setClickable(true);

        views.addItems.animate().alpha(1f).setStartDelay(200);
        views.editItems.animate().alpha(1f).setStartDelay(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                views.addItems.setVisibility(View.VISIBLE);
                views.editItems.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                /* empty */
            }
        });
    }

    /**
     * Mirrors showAddCouponItems: editButton becomes clickable and visible, while editItems is set
     * GONE when the editButton fade starts.
     */
    private void showEditCouponItems() {
        AppLogger.debug(TAG, "showEditCouponItems");

        views.editButton.setClickable(true);
        views.editItems.setClickable(false);

        views.addItems.animate().alpha(1f).setStartDelay(200);
        views.editButton.animate().alpha(1f).setStartDelay(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                views.addItems.setVisibility(View.VISIBLE);
                views.editButton.setVisibility(View.VISIBLE);
                views.editItems.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                /* empty */
            }
        });
    }

    public void addCoupon(CouponView couponView, AnalyticsManager.AdPosition position) {
        addCouponWithAnimation(couponView, position, true);
    }

    /**
     * If the layout already holds a matching coupon, the passed view is removed from the countdown
     * and the existing one is opened, so no duplicate is added. Otherwise the new view becomes the
     * fullscreen coupon, the others slide down and the container expands to getExpandTo over 300
     * ms. The InfoOnline tracking call runs in both branches.
     */
    public void addCouponWithAnimation(CouponView couponView, AnalyticsManager.AdPosition position, boolean animate) {
        CouponView existingCoupon = layout.findCoupon(couponView);
        if (existingCoupon != null) {
            AppLogger.debug(TAG, "coupon already in layout");
            CouponCountdown.getInstance(activity).remove(couponView);
            openFullscreen(existingCoupon);
        } else {
            AppLogger.debug(TAG, "coupon not in layout");
            layout.addFullscreenCoupon(couponView);
            moveOtherCouponsDown();
            expandCoupons(currentTranslationY(), layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, true);
            if (animate) {
                playAddAnimation(couponView);
            }
            switchToAddMode();
            host.updateToolbar();
            host.notifyChanged();
            AnalyticsManager.trackCouponAdded(activity, couponView.getCampaign().getId(), position);
        }
        InfoOnlineManager.track(activity, InfoOnlineKeys.COUPON_CODE, InfoOnlineKeys.COUPON_COMMENT);
    }

    /**
     * Re-runs the fixed 300 ms expansion from the current offset to getExpandTo, without the
     * toolbar update that adding and opening request.
     */
    public void adjustContainer() {
        AppLogger.debug(TAG, "adjusting container position");
        expandCoupons(currentTranslationY(), layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, false);
    }

    /**
     * Returns true only when a fullscreen coupon was open and hideCoupons started collapsing it;
     * otherwise nothing changes.
     */
    public boolean tryCloseFullscreen() {
        if (layout.isFullscreen()) {
            hideCoupons();
            return true;
        }
        return false;
    }

    public void switchToAddMode() {
        hideCouponItems();
        showAddCouponItems();
    }

    /**
     * Starts the view at 80 percent size and grows it to full size in 150 ms after a 200 ms delay;
     * both calls configure the view's single property animator, so X and Y scale run together.
     */
    public void playAddAnimation(CouponView couponView) {
        couponView.setScaleX(.8f);
        couponView.setScaleY(.8f);
        couponView.animate()
                .scaleX(1.0f)
                .setStartDelay(200)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        couponView.animate()
                .scaleY(1.0f)
                .setStartDelay(200)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void switchToEditMode() {
        hideCouponItems();
        showEditCouponItems();
    }

    /**
     * Fades the header controls out. When the bottomGroup fade ends, the groups, titles and
     * overlay become GONE and the host is put into loading state; addButton and closeButton only
     * reach zero alpha and keep their place in the layout.
     */
    private void hideCouponItems() {
        views.addButton.animate().alpha(0f).setStartDelay(200);
        views.closeButton.animate().alpha(0f).setStartDelay(200);
        views.titleView.animate().alpha(0f).setDuration(200);
        views.subtitleView.animate().alpha(0f).setDuration(200);
        views.topGroup.animate().alpha(0f).setDuration(200);
        if (views.overlay != null) {
            views.overlay.animate().alpha(0f).setDuration(200);
        }
        views.bottomGroup.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                views.topGroup.setVisibility(View.GONE);
                views.bottomGroup.setVisibility(View.GONE);
                views.titleView.setVisibility(View.GONE);
                views.subtitleView.setVisibility(View.GONE);
                if (views.overlay != null) {
                    views.overlay.setVisibility(View.GONE);
                }
                host.setLoading(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationStart(Animator animator) {
                /*empty*/
            }
        });
    }

    /**
     * Hides the add and edit items, then restores the header. In editMode only the fullscreen
     * controls come back; otherwise titles, groups, buttons and overlay fade in after 200 ms and
     * loading is cleared when that fade starts.
     */
    public void resetCouponItems() {
        views.addItems.animate().alpha(0f).setDuration(200);
        views.editButton.animate().alpha(0f).setDuration(200);
        views.editItems.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                /*empty*/
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                views.addItems.setVisibility(View.GONE);
                views.editButton.setVisibility(View.GONE);
                views.editItems.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                /* empty */
            }
        });

        if (editMode) {
            showFullscreenControls();
        } else {
            views.titleView.animate().alpha(1f).setStartDelay(200);
            views.subtitleView.animate().alpha(1f).setStartDelay(200);
            views.addButton.animate().alpha(1f).setStartDelay(200);
            views.closeButton.animate().alpha(1f).setStartDelay(200);
            views.topGroup.animate().alpha(1f).setStartDelay(200);
            if (views.overlay != null) {
                views.overlay.animate().alpha(1f).setStartDelay(200);
            }
            views.bottomGroup.animate().alpha(1f).setStartDelay(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    views.topGroup.setVisibility(View.VISIBLE);
                    views.bottomGroup.setVisibility(View.VISIBLE);
                    views.titleView.setVisibility(View.VISIBLE);
                    views.subtitleView.setVisibility(View.VISIBLE);
                    if (views.overlay != null) {
                        views.overlay.setVisibility(View.VISIBLE);
                    }
                    host.setLoading(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    /* empty */
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    /* empty */
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    /* empty */
                }
            });
        }
    }

    /**
     * Copies each animated value into the container and relays it to the layout, so the layout
     * follows every frame of the animation.
     */
    private void onExpandAnimated(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        container.setTranslationY(value);
        applyTranslation();
    }

    /**
     * Same steps as onExpandAnimated, used by animateTranslation.
     */
    private void onTranslateAnimated(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        container.setTranslationY(value);
        applyTranslation();
    }

    /**
     * Each child except the fullscreen coupon slides to translationY getExpandTo over 300 ms.
     */
    public void moveOtherCouponsDown() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            if (child != layout.getFullscreenCoupon()) {
                child.animate()
                        .translationY(layout.getExpandTo())
                        .setDuration(300);
            }
        }
    }

    /**
     * Drags the coupon view by the specified offset. If the new y position is less equal than 0
     * the view snaps to the top. If it is greater equal than the expanded height it snaps to
     * the bottom.
     *
     * @param offset y-offset
     */
    public boolean dragBy(float offset) {
        // Before init or after setEnabled(false) the drag is ignored and false is returned.
        if (!enabled) { return false; }

        // Example with expanded height 400 and translation 100: offset 50 gives 150 and returns
        // true; offset 350 gives 450, clamps to 400, sets EXTENDED and returns false; offset -150
        // gives -50, clamps to 0, sets CLOSED and returns true.
        float position = container.getTranslationY() + offset;

        // Downward drags on an extended panel change nothing and return false, while upward drags
        // still pass.
        if (offset > 0 && layout.isExtended()) {
            return false;
        }

        // The layout is resized from the translation set in this call.
        if (position >= layout.getExpandedHeight()) {
            container.setTranslationY(layout.getExpandedHeight());
            applyTranslation();
            layout.setMode(CouponLayout.Mode.EXTENDED);
            return false;
        } else if (position <= 0) {
            container.setTranslationY(0);
            applyTranslation();
            layout.setMode(CouponLayout.Mode.CLOSED);
            return true;
        } else {
            container.setTranslationY(position);
            applyTranslation();
            return true;
        }
    }

    /**
     * Uses a different threshold per mode so that a small drag springs back: with expanded height
     * 300 and layout translation 0, a closed panel opens only past 100 px and an extended one
     * closes only below 200 px. Any other mode leaves the panel where it is.
     */
    public void snapToNearest() {
        if (!enabled) { return; }

        if (layout.getMode() == CouponLayout.Mode.CLOSED) {
            if (container.getTranslationY() > (layout.getTranslationY() + layout.getExpandedHeight() * .33333334f)) {
                snapOpen();
            } else {
                snapClose();
            }
        } else if (layout.getMode() == CouponLayout.Mode.EXTENDED) {
            if (container.getTranslationY() < (layout.getTranslationY() + layout.getExpandedHeight() * .6666667f)) {
                snapClose();
            } else {
                snapOpen();
            }
        }
    }

    /**
     * The fullscreen coupon is cleared only at the end of the collapse animation, so the analytics
     * call after collapseCoupons still finds it. Collapsing with snapOpenAfter reopens the panel
     * to its updated expanded height once the collapse ends.
     */
    public void saveFullscreenCoupon() {
        boolean saved = layout.saveFullscreenCoupon(store);
        collapseCoupons(true, true);
        resetCouponItems();
        // The list is refreshed only when the host reports exactly one pending item.
        if (host.getPendingCount() == 1) {
            host.refreshList();
        }
        host.onCouponsChanged();
        host.updateFooter();
        if (saved) {
            AnalyticsManager.trackCouponSaved(activity, layout.getFullscreenCoupon().getCampaign().getId());
        }
    }

    /**
     * Sets CLOSED before animating to 0 at one pixel per millisecond; closing is false, so the
     * fullscreen coupon is kept.
     */
    public void snapClose() {
        AppLogger.debug(TAG, "snap close");
        layout.setMode(CouponLayout.Mode.CLOSED);
        animateTranslation(currentTranslationY(), 0, AnimationSpeed.PIXEL_PER_SECOND, false, false);
    }

    /**
     * Targets getExpandedHeight rather than getExpandTo, and skips the toolbar update.
     */
    public void snapOpen() {
        AppLogger.debug(TAG, "snap open");
        layout.setMode(CouponLayout.Mode.EXTENDED);
        expandCoupons(currentTranslationY(), layout.getExpandedHeight(), AnimationSpeed.PIXEL_PER_SECOND, false);
    }

    /**
     * With closing set, the layout is told at the start and the fullscreen coupon is cleared at
     * the end. With snapOpenAfter set, the expanded height is recomputed and snapOpen chains a
     * second animation.
     */
    public void animateTranslation(int from, int to, AnimationSpeed speed, final boolean closing, final boolean snapOpenAfter) {
        final ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        // FIXED_DURATION keeps these 300 ms; PIXEL_PER_SECOND replaces them by the distance, e.g.
        // 200 px gives 200 ms.
        long duration = 300;
        switch (speed) {
            case PIXEL_PER_SECOND:
                duration = durationFor(Math.abs(to - from));
                break;
        }

        anim.setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                if (closing) {
                    layout.startClosing();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                if (closing) {
                    layout.clearFullscreenCoupon();
                }

                // Diagnostic dump of the coupons held by the layout, the storage and the countdown
                // after each translation ends.
                AppLogger.debug(TAG, String.format("coupons in layout: [%s]", layout.getCouponsAsString()));
                AppLogger.debug(TAG, String.format("coupons in storage: [%s]", CouponStorage.getInstance(activity.getApplicationContext()).getCoupons()));
                AppLogger.debug(TAG, String.format("coupons in countdown: [%s]", CouponCountdown.getInstance(activity).getCoupons()));

                if (snapOpenAfter) {
                    layout.updateExpandedHeight();
                    snapOpen();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                animating = true;
            }
        });
        anim.addUpdateListener(animation -> onTranslateAnimated(animation));
        anim.start();
    }

    /**
     * The deletion is tracked with the fullscreen coupon's campaign id before
     * deleteFullscreenCoupon runs; the follow-up steps match saveFullscreenCoupon.
     */
    public void removeFullscreenCoupon() {
        AnalyticsManager.trackCouponDeleted(activity, layout.getFullscreenCoupon().getCampaign().getId());
        layout.deleteFullscreenCoupon();
        collapseCoupons(true, true);
        resetCouponItems();
        if (host.getPendingCount() == 1) {
            host.refreshList();
        }
        host.onCouponsChanged();
        host.updateFooter();
    }

    /**
     * Same follow-up as save and remove, but the collapse does not snap open again and the coupon
     * is neither saved nor deleted.
     */
    public void hideCoupons() {
        collapseCoupons(true, false);
        resetCouponItems();
        if (host.getPendingCount() == 1) {
            host.refreshList();
        }
        host.onCouponsChanged();
        host.updateFooter();
    }

    /**
     * Always starts from getExpandTo rather than the current offset, and ends at 0 over the fixed
     * 300 ms.
     */
    public void collapseCoupons(boolean closing, boolean snapOpenAfter) {
        AnimationSpeed animSpeed = AnimationSpeed.FIXED_DURATION;
        animateTranslation(layout.getExpandTo(), 0, animSpeed, closing, snapOpenAfter);
    }

    /**
     * With updateToolbarOnEnd set, the toolbar is refreshed only if a fullscreen coupon is still
     * shown when the animation ends.
     */
    public void expandCoupons(int from, int to, AnimationSpeed animSpeed, final boolean updateToolbarOnEnd) {
        AppLogger.debug(TAG, String.format(Locale.getDefault(), "expand coupons [from: %d, to: %d, animSpeed: %s]", from, to, animSpeed.toString()));
        final ValueAnimator anim = ValueAnimator.ofFloat(from, to);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        long duration = 300;
        switch (animSpeed) {
            case PIXEL_PER_SECOND:
                duration = durationFor(Math.abs(to - from));
                break;
        }

        anim.setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                if (updateToolbarOnEnd) {
                    if (layout.isFullscreen()) {
                        host.updateToolbar();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                animating = true;
            }
        });
        anim.addUpdateListener(animation -> onExpandAnimated(animation));
        anim.start();
    }

    /**
     * Detaches the view's coupon listener, expands the panel and switches to edit mode before
     * marking the view as the fullscreen coupon.
     */
    public void openFullscreen(CouponView couponView) {
        if (!enabled) { return; }

        couponView.setCouponListener(null);
        expandCoupons(currentTranslationY(), layout.getExpandTo(), AnimationSpeed.FIXED_DURATION, true);
        switchToEditMode();
        host.updateToolbar();
        host.notifyChanged();

        layout.setFullscreenCoupon(couponView);

        // Children before the opened coupon keep their position, the coupon moves to 0 and later
        // children slide down by getExpandTo; e.g. with five children and index 2, children 0 and
        // 1 stay, child 2 goes to 0, and 3 and 4 slide. If the view is not a child, indexOfChild
        // gives -1 and every child slides down.
        int couponIndex = layout.indexOfChild(couponView);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (i < couponIndex) {
                continue;
            }
            if (i > couponIndex) {
                child.animate()
                        .translationY(layout.getExpandTo())
                        .setDuration(300);
            } else {
                child.animate()
                        .translationY(0)
                        .setDuration(300);
            }
        }
    }

    /**
     * Fades the add and close buttons and the overlay back in after 200 ms. topGroup is made
     * visible and loading is cleared when the closeButton fade starts, and the coupon style is
     * refreshed when that fade ends.
     */
    public void showFullscreenControls() {
        views.addButton.animate().alpha(1f).setStartDelay(200);
        if (views.overlay != null) {
            views.overlay.animate().alpha(1f).setStartDelay(200);
        }
        views.closeButton.animate().alpha(1f).setStartDelay(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                views.topGroup.setVisibility(View.VISIBLE);
                if (views.overlay != null) {
                    views.overlay.setVisibility(View.VISIBLE);
                }
                host.setLoading(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                /* empty */
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                host.getCouponStyle().refresh();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                /* empty */
            }
        });
    }
}
