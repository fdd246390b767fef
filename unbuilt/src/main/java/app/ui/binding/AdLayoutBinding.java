/*
 * Binds a StyleableRelativeLayout ad screen: a linear layout, top and bottom AdContainers, a
 * ComposeView, a frame layout and a SlidingCampaignLayout, plus a content layout field. It
 * implements a_2 and follows the same flow as the other bindings, with inflate creating the tree
 * and bind filling the fields. Each child comes from a b_2.a call, and a null result counts as
 * missing and is reported by its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;
import de.lansavia.clevertanken.views.SlidingCampaignLayout;
import de.lansavia.clevertanken.views.advertisment.AdContainer;
import j1.a_2;
import j1.b_2;

public final class AdLayoutBinding implements a_2 {
  private final StyleableRelativeLayout root;

  public final LinearLayout linearLayout;

  public final AdContainer topAdContainer;

  public final AdContainer bottomAdContainer;

  public final ComposeView composeView;

  public final FrameLayout frameLayout;

  /**
   * Not looked up by id: bind assigns the root view itself, so contentLayout and getRoot() return
   * the same object.
   */
  public final StyleableRelativeLayout contentLayout;

  public final SlidingCampaignLayout slidingCampaignLayout;

  private AdLayoutBinding(StyleableRelativeLayout root, LinearLayout linearLayout,
      AdContainer topAdContainer, AdContainer bottomAdContainer, ComposeView composeView,
      FrameLayout frameLayout, StyleableRelativeLayout contentLayout,
      SlidingCampaignLayout slidingCampaignLayout) {
    this.root = root;
    this.linearLayout = linearLayout;
    this.topAdContainer = topAdContainer;
    this.bottomAdContainer = bottomAdContainer;
    this.composeView = composeView;
    this.frameLayout = frameLayout;
    this.contentLayout = contentLayout;
    this.slidingCampaignLayout = slidingCampaignLayout;
  }

  @Override
  public StyleableRelativeLayout getRoot() {
    return root;
  }

  public static AdLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.adLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdLayoutBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.adLinearLayout;
      LinearLayout linearLayout = b_2.a(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = IdResources.topAdContainer;
      AdContainer topAdContainer = b_2.a(rootView, id);
      if (topAdContainer == null) {
        break missingId;
      }

      id = IdResources.bottomAdContainer;
      AdContainer bottomAdContainer = b_2.a(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      // The ComposeView is found under the pager compose view id, the same id that
      // ComposePagerBinding uses for its ComposeView.
      id = IdResources.pagerComposeView;
      ComposeView composeView = b_2.a(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = IdResources.frameLayout;
      FrameLayout frameLayout = b_2.a(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // Taken from rootView itself, so no lookup or null check applies; the cast runs only after
      // the five earlier views have been found.
      StyleableRelativeLayout contentLayout = (StyleableRelativeLayout) rootView;

      // The sliding campaign layout is checked last, so if it is missing, the message names its id
      // even though every other view was found.
      id = IdResources.slidingCampaignLayout;
      SlidingCampaignLayout slidingCampaignLayout = b_2.a(rootView, id);
      if (slidingCampaignLayout == null) {
        break missingId;
      }

      // The same cast root is passed twice, filling both the private root and the public
      // contentLayout field.
      return new AdLayoutBinding((StyleableRelativeLayout) rootView, linearLayout, topAdContainer, bottomAdContainer, composeView, frameLayout, contentLayout, slidingCampaignLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
