/*
 * Binds a LinearLayout layout that pairs a ComposeView with a ViewPager2. bind checks the two ids
 * in order, ComposeView first, so when both are absent the error reports the ComposeView id. The
 * binding is built only when both views exist. inflate produces the tree and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewpager2.widget.ViewPager2;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposePagerBinding implements ViewBinding {
  private final LinearLayout root;

  public final ComposeView composeView;

  public final ViewPager2 viewPager;

  private ComposePagerBinding(LinearLayout root, ComposeView composeView, ViewPager2 viewPager) {
    this.root = root;
    this.composeView = composeView;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ComposePagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.composePager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComposePagerBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This id differs from the one the plain compose frame bindings use, so this layout's
      // ComposeView must carry the pager id to be found.
      id = IdResources.pagerComposeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that it always holds the view being searched, which
      // is the one the throw reports.
      id = IdResources.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ComposePagerBinding((LinearLayout) rootView, composeView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
