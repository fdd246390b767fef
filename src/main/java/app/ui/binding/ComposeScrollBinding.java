/*
 * Exposes a FrameLayout layout with two ComposeViews and a NestedScrollView. inflate creates the
 * tree, and bind finds the header, the body and the scroll container in that order. It stops at
 * the first absent view and names it in a NullPointerException. Because the fields are final and
 * set only after all lookups succeed, a binding always holds all three views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeScrollBinding implements ViewBinding {
  private final FrameLayout root;

  public final ComposeView headerCompose;

  public final ComposeView bodyCompose;

  public final NestedScrollView scrollView;

  private ComposeScrollBinding(FrameLayout root, ComposeView headerCompose, ComposeView bodyCompose,
      NestedScrollView scrollView) {
    this.root = root;
    this.headerCompose = headerCompose;
    this.bodyCompose = bodyCompose;
    this.scrollView = scrollView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static ComposeScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.composeScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComposeScrollBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The header ComposeView is found under the generic compose view id and the body under the
      // second one, so swapping the ids would swap which field each view lands in.
      id = IdResources.composeView;
      ComposeView headerCompose = ViewBindings.findChildViewById(rootView, id);
      if (headerCompose == null) {
        break missingId;
      }

      id = IdResources.secondComposeView;
      ComposeView bodyCompose = ViewBindings.findChildViewById(rootView, id);
      if (bodyCompose == null) {
        break missingId;
      }

      id = IdResources.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Only the root needs a cast here; the generic lookup calls already gave the three children
      // their types.
      return new ComposeScrollBinding((FrameLayout) rootView, headerCompose, bodyCompose,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
