/*
 * Binds a CoordinatorLayout screen that hosts a fragment container beside a linear layout, a
 * ComposeView, a frame layout, a relative layout and an included item layout. bind walks the ids
 * in order. For the included layout it hands the found view to DealItemBinding.bind. Nothing is
 * returned until every step, including that nested bind, has completed. inflate only creates the
 * tree and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentHostBinding implements ViewBinding {
  private final CoordinatorLayout root;

  public final FragmentContainerView fragmentContainer;

  public final LinearLayout linearLayout;

  public final ComposeView composeView;

  public final FrameLayout frameLayout;

  /**
   * This field is a nested binding for the included layout rather than a plain view, so its
   * children are reached through one more field.
   */
  public final DealItemBinding includedLayout;

  public final StyleableRelativeLayout relativeLayout;

  private FragmentHostBinding(CoordinatorLayout root, FragmentContainerView fragmentContainer,
      LinearLayout linearLayout, ComposeView composeView, FrameLayout frameLayout,
      DealItemBinding includedLayout, StyleableRelativeLayout relativeLayout) {
    this.root = root;
    this.fragmentContainer = fragmentContainer;
    this.linearLayout = linearLayout;
    this.composeView = composeView;
    this.frameLayout = frameLayout;
    this.includedLayout = includedLayout;
    this.relativeLayout = relativeLayout;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return root;
  }

  public static FragmentHostBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.fragmentHost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHostBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = IdResources.hostLinearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // This ComposeView is found under its host id, not the generic compose view id that the
      // frame bindings use.
      id = IdResources.hostComposeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = IdResources.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = IdResources.includedLayout;
      // The included root is kept as an untyped View because its typed wrapper comes from
      // DealItemBinding.bind.
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // Whatever DealItemBinding.bind does with the included tree happens before relativeLayout is
      // looked up, so that lookup runs only once the nested bind has returned.
      DealItemBinding binding_includedLayout = DealItemBinding.bind(includedLayout);

      id = IdResources.relativeLayout;
      StyleableRelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      return new FragmentHostBinding((CoordinatorLayout) rootView, fragmentContainer, linearLayout,
          composeView, frameLayout, binding_includedLayout, relativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
