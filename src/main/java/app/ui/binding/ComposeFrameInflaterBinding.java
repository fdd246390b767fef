/*
 * Typed holder for a layout whose FrameLayout root wraps one ComposeView. Both inflate overloads
 * create the tree from its resource and end in bind, which finds the child and throws with the
 * resource name when it is missing.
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

public final class ComposeFrameInflaterBinding implements ViewBinding {
  private final FrameLayout root;

  public final ComposeView composeView;

  private ComposeFrameInflaterBinding(FrameLayout root, ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Convenience form for standalone inflation: with no parent and attach set to false, addView is
   * never reached, so the null parent is never dereferenced.
   */
  public static ComposeFrameInflaterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ComposeFrameInflaterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done here rather than by the inflater, and a true attachToParent with a null
    // parent would fail at addView.
    View root = inflater.inflate(ValueResources.composeFrameInflater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComposeFrameInflaterBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      return new ComposeFrameInflaterBinding((FrameLayout) rootView, composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
