/*
 * Wraps an already inflated layout whose root is a RelativeLayout containing a progress bar, and
 * exposes that bar and the root as typed fields. bind is the only way to create an instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid.ViewIds;

public final class ProgressBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final ProgressBar progressBar;

  public final RelativeLayout container;

  private ProgressBinding(
      RelativeLayout rootLayout,
      ProgressBar progressBar,
      RelativeLayout container
  ) {
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.container = container;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * The root view serves as both the private root and the public container; a root that is not a
   * RelativeLayout fails the cast.
   */
  public static ProgressBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.loadingProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProgressBinding((RelativeLayout) rootView, progressBar, (RelativeLayout) rootView);
    }
    // Reached only by breaking out of the labeled block; id still holds the looked-up ID, so its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
