/*
 * Gives typed, final references to each view of the service detail layout that callers read or
 * fill: text fields, images, flow layouts, Compose hosts, containers, a scroll view, an action
 * button and a tabs section. inflate builds the serviceDetail layout without attaching it,
 * optionally adds it to a parent, and hands its root to bind. bind resolves each child ID one
 * after another in a fixed order. Only when all of them are found does it call the private
 * constructor, which stores each reference once. The first missing view ends the chain and raises
 * an exception naming that view's resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableLinearLayout;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableView;
import de.lansavia.clevertanken.views.PaymentFlowLayout;
import de.lansavia.clevertanken.views.ServiceFlowLayout;

public final class ServiceDetailBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Root of the layout, cast from the view given to bind. It is private, so it is reached only
     * through getRoot, which returns it as a LinearLayout.
     */
    private final LinearLayout rootLayout;
    public final Button actionButton;
    public final LinearLayout actionsLayout;
    public final FrameLayout bannerFrame;
    public final TextView brandText;
    /**
     * bind casts the badge view to StyleableView and the toolbar view to StyleableLinearLayout.
     * The layout must declare those classes, or subclasses of them, under these IDs; otherwise
     * bind throws ClassCastException rather than the missing-view exception.
     */
    public final StyleableView badgeView;
    public final TextView hintText;
    public final TextView addressText;
    /**
     * contentLayout, actionsLayout, footerLayout, headerLayout, extrasLayout, priceLayout and
     * tagsLayout are all LinearLayouts. The compiler cannot catch two of them being swapped, so
     * only the ID each one is looked up by in bind ties it to its view.
     */
    public final LinearLayout contentLayout;
    public final ConstraintLayout contentConstraint;
    public final FrameLayout detailFrame;
    public final FrameLayout mapFrame;
    public final TextView distanceText;
    public final LinearLayout extrasLayout;
    public final LinearLayout footerLayout;
    public final TextView fuelText;
    public final TextView openText;
    public final TextView timeText;
    /**
     * Declared as a plain View, and it is the only stored view that bind does not cast, so any
     * view class under the divider ID is accepted.
     */
    public final View dividerView;
    /**
     * Typed with the custom flow layout classes so callers can use PaymentFlowLayout and
     * ServiceFlowLayout members without casting.
     */
    public final PaymentFlowLayout paymentFlow;
    public final LinearLayout headerLayout;
    /**
     * Three ComposeView hosts are held here (detailCompose, ratingCompose, summaryCompose). This
     * class sets no content on them; it only keeps the references.
     */
    public final ComposeView detailCompose;
    public final ComposeView ratingCompose;
    public final ImageView iconImage;
    public final ServiceFlowLayout serviceFlow;
    public final ComposeView summaryCompose;
    public final TextView phoneText;
    public final LinearLayout tagsLayout;
    public final ImageView logoImage;
    public final LinearLayout priceLayout;
    public final TextView priceText;
    public final NestedScrollView scrollView;
    public final FrameLayout overlayFrame;
    public final StyleableLinearLayout toolbarLayout;
    public final TextView ratingText;
    public final TextView reviewText;
    /**
     * Like every TextView field here, it is required: bind has no optional lookups, so a layout
     * that omits any of these text views cannot be bound at all.
     */
    public final TextView titleText;
    /**
     * Holds the tabs section's binding, not a view. It is built from the view found under
     * IdResources.tabsSection, whose name differs from this field's.
     */
    public final TabsBinding sectionBinding;

    /**
     * The parameters follow bind's lookup order, not field declaration order, and many share a
     * type (TextView, LinearLayout, FrameLayout, ComposeView). The call in bind is positional, so
     * reordering one side without the other still compiles but stores views in the wrong fields.
     */
    private ServiceDetailBinding(LinearLayout rootView, View divider, LinearLayout headerLayout, ImageView iconImage, TextView titleText, LinearLayout contentLayout, LinearLayout actionsLayout, LinearLayout footerLayout, Button actionButton, TabsBinding sectionBinding, ComposeView summaryCompose, LinearLayout priceLayout, FrameLayout mapFrame, FrameLayout bannerFrame, ConstraintLayout contentConstraint, ImageView logoImage, ServiceFlowLayout serviceFlow, PaymentFlowLayout paymentFlow, FrameLayout detailFrame, ComposeView detailCompose, LinearLayout extrasLayout, FrameLayout overlayFrame, NestedScrollView scrollView, StyleableView badgeView, StyleableLinearLayout toolbarLayout, ComposeView ratingCompose, LinearLayout tagsLayout, TextView timeText, TextView distanceText, TextView fuelText, TextView brandText, TextView addressText, TextView openText, TextView phoneText, TextView ratingText, TextView reviewText, TextView priceText, TextView hintText) {
        this.rootLayout = rootView;
        this.dividerView = divider;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.actionsLayout = actionsLayout;
        this.footerLayout = footerLayout;
        this.actionButton = actionButton;
        this.sectionBinding = sectionBinding;
        this.summaryCompose = summaryCompose;
        this.priceLayout = priceLayout;
        this.mapFrame = mapFrame;
        this.bannerFrame = bannerFrame;
        this.contentConstraint = contentConstraint;
        this.logoImage = logoImage;
        this.serviceFlow = serviceFlow;
        this.paymentFlow = paymentFlow;
        this.detailFrame = detailFrame;
        this.detailCompose = detailCompose;
        this.extrasLayout = extrasLayout;
        this.overlayFrame = overlayFrame;
        this.scrollView = scrollView;
        this.badgeView = badgeView;
        this.toolbarLayout = toolbarLayout;
        this.ratingCompose = ratingCompose;
        this.tagsLayout = tagsLayout;
        this.timeText = timeText;
        this.distanceText = distanceText;
        this.fuelText = fuelText;
        this.brandText = brandText;
        this.addressText = addressText;
        this.openText = openText;
        this.phoneText = phoneText;
        this.ratingText = ratingText;
        this.reviewText = reviewText;
        this.priceText = priceText;
        this.hintText = hintText;
    }

    /**
     * Walks the layout's IDs in a fixed order, with one nested if per view. `id` is overwritten
     * just before each lookup, so when a lookup returns null, control drops out of every remaining
     * if and the final throw reads that view's ID. ViewBindings.findChildViewById searches the
     * descendants of `view` at any depth and returns null when nothing matches; `view` itself is
     * never matched.
     */
    public static ServiceDetailBinding bind(View view) {
        int id = IdResources.divider;
        // First in the order. Because only the first missing view is reported, a layout lacking
        // both the divider and a later view names only the divider; rebinding after adding it then
        // reports the next gap.
        View divider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = IdResources.headerLayout;
            LinearLayout headerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (headerLayout != null) {
                id = IdResources.iconImage;
                ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (iconImage != null) {
                    id = IdResources.titleText;
                    TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = IdResources.contentLayout;
                        LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (contentLayout != null) {
                            id = IdResources.actionsLayout;
                            LinearLayout actionsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (actionsLayout != null) {
                                id = IdResources.footerLayout;
                                LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (footerLayout != null) {
                                    id = IdResources.actionButton;
                                    Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (actionButton != null) {
                                        id = IdResources.tabsSection;
                                        // The tabs section is located here without a cast and
                                        // passed to TabsBinding.bind before the remaining lookups
                                        // run. If one of those later lookups fails, that
                                        // TabsBinding is dropped with the other locals when bind
                                        // throws.
                                        View sectionView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                        if (sectionView != null) {
                                            TabsBinding sectionBinding = TabsBinding.bind(sectionView);
                                            id = IdResources.summaryCompose;
                                            // The Compose host is looked up under
                                            // IdResources.summaryCompose. SummaryBinding finds its
                                            // own Compose host under summaryContent instead, so
                                            // the two layouts do not share this ID.
                                            ComposeView summaryCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                            if (summaryCompose != null) {
                                                id = IdResources.priceLayout;
                                                LinearLayout priceLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                if (priceLayout != null) {
                                                    id = IdResources.mapFrame;
                                                    FrameLayout mapFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                    if (mapFrame != null) {
                                                        id = IdResources.bannerFrame;
                                                        FrameLayout bannerFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                        if (bannerFrame != null) {
                                                            id = IdResources.contentConstraint;
                                                            // The inner ConstraintLayout and the frames
                                                            // (mapFrame, bannerFrame, detailFrame, overlayFrame)
                                                            // are matched by ID alone. Their nesting in the
                                                            // layout does not matter, because the search covers
                                                            // every depth below the root.
                                                            ConstraintLayout contentConstraint = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                            if (contentConstraint != null) {
                                                                id = IdResources.logoImage;
                                                                ImageView logoImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                if (logoImage != null) {
                                                                    id = IdResources.serviceFlow;
                                                                    // ServiceFlowLayout here and PaymentFlowLayout two
                                                                    // steps later are custom classes. A different class
                                                                    // in the layout fails on these casts with
                                                                    // ClassCastException and never reaches the
                                                                    // missing-view exception at the end.
                                                                    ServiceFlowLayout serviceFlow = (ServiceFlowLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                    if (serviceFlow != null) {
                                                                        id = IdResources.paymentFlow;
                                                                        PaymentFlowLayout paymentFlow = (PaymentFlowLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                        if (paymentFlow != null) {
                                                                            id = IdResources.detailFrame;
                                                                            FrameLayout detailFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                            if (detailFrame != null) {
                                                                                id = IdResources.detailCompose;
                                                                                ComposeView detailCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                if (detailCompose != null) {
                                                                                    id = IdResources.extrasLayout;
                                                                                    LinearLayout extrasLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                    if (extrasLayout != null) {
                                                                                        id = IdResources.overlayFrame;
                                                                                        FrameLayout overlayFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                        if (overlayFrame != null) {
                                                                                            id = IdResources.scrollView;
                                                                                            // bind only reads the views it finds; it sets no
                                                                                            // listener, text or state on this scroll view or any
                                                                                            // other view.
                                                                                            NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                            if (scrollView != null) {
                                                                                                id = IdResources.badgeView;
                                                                                                StyleableView badgeView = (StyleableView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                if (badgeView != null) {
                                                                                                    id = IdResources.toolbarLayout;
                                                                                                    StyleableLinearLayout toolbarLayout = (StyleableLinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                    if (toolbarLayout != null) {
                                                                                                        id = IdResources.ratingCompose;
                                                                                                        ComposeView ratingCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                        if (ratingCompose != null) {
                                                                                                            id = IdResources.tagsLayout;
                                                                                                            LinearLayout tagsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                            if (tagsLayout != null) {
                                                                                                                // From here on comes a run of TextView casts. They
                                                                                                                // are looked up in the same order they are passed to
                                                                                                                // the constructor, which the positional call relies
                                                                                                                // on.
                                                                                                                id = IdResources.timeText;
                                                                                                                TextView timeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                if (timeText != null) {
                                                                                                                    id = IdResources.distanceText;
                                                                                                                    TextView distanceText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                    if (distanceText != null) {
                                                                                                                        id = IdResources.fuelText;
                                                                                                                        TextView fuelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                        if (fuelText != null) {
                                                                                                                            id = IdResources.brandText;
                                                                                                                            TextView brandText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                            if (brandText != null) {
                                                                                                                                id = IdResources.addressText;
                                                                                                                                TextView addressText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                if (addressText != null) {
                                                                                                                                    id = IdResources.openText;
                                                                                                                                    TextView openText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (openText != null) {
                                                                                                                                        id = IdResources.phoneText;
                                                                                                                                        TextView phoneText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (phoneText != null) {
                                                                                                                                            id = IdResources.ratingText;
                                                                                                                                            TextView ratingText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (ratingText != null) {
                                                                                                                                                id = IdResources.reviewText;
                                                                                                                                                TextView reviewText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                                if (reviewText != null) {
                                                                                                                                                    id = IdResources.priceText;
                                                                                                                                                    TextView priceText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                                    // priceText comes near the end of the chain, while
                                                                                                                                                    // priceLayout is checked much earlier, so a failure
                                                                                                                                                    // reported here means every container lookup before
                                                                                                                                                    // it already succeeded.
                                                                                                                                                    if (priceText != null) {
                                                                                                                                                        id = IdResources.hintText;
                                                                                                                                                        TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                                        if (hintText != null) {
                                                                                                                                                            // The root is cast to LinearLayout, so bind accepts
                                                                                                                                                            // only a root that is a LinearLayout or a subclass.
                                                                                                                                                            // Arguments are passed in lookup order to match the
                                                                                                                                                            // constructor's parameters.
                                                                                                                                                            return new ServiceDetailBinding((LinearLayout) view, divider, headerLayout, iconImage, titleText, contentLayout, actionsLayout, footerLayout, actionButton, sectionBinding, summaryCompose, priceLayout, mapFrame, bannerFrame, contentConstraint, logoImage, serviceFlow, paymentFlow, detailFrame, detailCompose, extrasLayout, overlayFrame, scrollView, badgeView, toolbarLayout, ratingCompose, tagsLayout, timeText, distanceText, fuelText, brandText, addressText, openText, phoneText, ratingText, reviewText, priceText, hintText);
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric ID still
        // held in `id` into its package:type/entry form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ServiceDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed as false so the inflater returns the new layout's own root
        // instead of `root`, while `root` still builds the layout params. When attachToRoot is
        // true, the view is added afterwards, which requires a non-null `root`.
        View view = inflater.inflate(ValueResources.serviceDetail, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
