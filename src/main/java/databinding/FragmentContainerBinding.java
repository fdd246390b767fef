package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.views.SlidingCampaignLayout;
import de.lansavia.clevertanken.views.advertisment.AdContainer;

/**
 * Binds the container screen: the filter header, the top and bottom ad slots, the content
 * fragment's frame and the sliding campaign drawer.
 */
public final class FragmentContainerBinding implements ViewBinding {
  private final RelativeLayout root;

  public final ComposeView composeHeader;

  public final AdContainer topAdContainer;

  public final FrameLayout contentLayout;

  public final FrameLayout adContainerLayout;

  public final AdContainer bottomAdContainer;

  public final SlidingCampaignLayout slidingCampaignLayout;

  private FragmentContainerBinding(RelativeLayout root, ComposeView composeHeader,
      AdContainer topAdContainer, FrameLayout contentLayout, FrameLayout adContainerLayout,
      AdContainer bottomAdContainer, SlidingCampaignLayout slidingCampaignLayout) {
    this.root = root;
    this.composeHeader = composeHeader;
    this.topAdContainer = topAdContainer;
    this.contentLayout = contentLayout;
    this.adContainerLayout = adContainerLayout;
    this.bottomAdContainer = bottomAdContainer;
    this.slidingCampaignLayout = slidingCampaignLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  public static FragmentContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentContainerBinding bind(View rootView) {
    int id = R.id.composeHeader;
    ComposeView composeHeader = ViewBindings.findChildViewById(rootView, id);
    if (composeHeader != null) {
      id = R.id.topAdContainer;
      AdContainer topAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (topAdContainer != null) {
        id = R.id.container_content;
        FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
          id = R.id.adContainerLayout;
          FrameLayout adContainerLayout = ViewBindings.findChildViewById(rootView, id);
          if (adContainerLayout != null) {
            id = R.id.bottomAdContainer;
            AdContainer bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomAdContainer != null) {
              id = R.id.slidingCampaignLayout;
              SlidingCampaignLayout slidingCampaignLayout =
                  ViewBindings.findChildViewById(rootView, id);
              if (slidingCampaignLayout != null) {
                return new FragmentContainerBinding((RelativeLayout) rootView, composeHeader,
                    topAdContainer, contentLayout, adContainerLayout, bottomAdContainer,
                    slidingCampaignLayout);
              }
            }
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
