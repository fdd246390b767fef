/*
 * Wraps a FrameLayout layout holding one ComposeView, inflated from its own resource but looked up
 * under the same id as in the other compose frame bindings. inflate creates the tree and
 * optionally attaches it, then bind finds the child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeFrameSecondaryBinding implements ViewBinding {
  private final FrameLayout root;

  public final ComposeView composeView;

  private ComposeFrameSecondaryBinding(FrameLayout root, ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static ComposeFrameSecondaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.composeFrameSecondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComposeFrameSecondaryBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a FrameLayout; any other root type
      // ends in a ClassCastException rather than the missing-view message.
      return new ComposeFrameSecondaryBinding((FrameLayout) rootView, composeView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
