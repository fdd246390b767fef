/*
 * Holds the views of the compose frame layout as typed fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up the single ComposeView child and
 * fails at once if it is absent. Callers keep the returned object and reach the view through its
 * field instead of looking it up again.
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

public final class ComposeFrameBinding implements ViewBinding {
  private final FrameLayout root;

  public final ComposeView composeView;

  private ComposeFrameBinding(FrameLayout root, ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static ComposeFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from it,
    // while the addView call below does the actual attaching.
    View root = inflater.inflate(ValueResources.composeFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComposeFrameBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      return new ComposeFrameBinding((FrameLayout) rootView, composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
