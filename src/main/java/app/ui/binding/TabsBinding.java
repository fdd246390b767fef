/*
 * Binds a StyleableLinearLayout that holds a ComposeView, a TabLayout and a ViewPager2. Unlike the
 * other bindings it offers only bind, so the caller must already have an inflated tree whose root
 * is that layout. bind looks the three views up in order and throws with the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableLinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabsBinding implements ViewBinding {
  private final StyleableLinearLayout root;

  public final ComposeView composeView;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  private TabsBinding(StyleableLinearLayout root, ComposeView composeView, TabLayout tabLayout,
      ViewPager2 viewPager) {
    this.root = root;
    this.composeView = composeView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  public StyleableLinearLayout getRoot() {
    return root;
  }

  public static TabsBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.tabsComposeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = IdResources.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The pager is looked up last, so if both it and the tab layout are absent, the message
      // names the tab layout.
      id = IdResources.tabsViewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root of the wrong type
      // passes every lookup and then fails with ClassCastException.
      return new TabsBinding((StyleableLinearLayout) rootView, composeView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
