/*
 * Gives typed access to a web-content layout rooted at a RelativeLayout. The layout holds an
 * image, a progress bar, an inner container, five text views, a button bar and a WebView. inflate
 * builds the view tree from its layout resource and passes the root to bind. bind resolves every
 * child by ID in a fixed order and either returns a complete binding or throws. Callers then reach
 * the child views through the public final fields without further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ids.LayoutResourceIds;
import app.resid.ViewIds;

public final class WebContentBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; it is kept apart from container, which is an inner
   * child found by ID.
   */
  private final RelativeLayout rootLayout;

  public final ImageView imageView;

  public final ProgressBar progressBar;

  public final RelativeLayout container;

  public final TextView errorText;

  public final TextView subtitleText;

  public final TextView timeText;

  public final TextView statusText;

  public final TextView messageText;

  public final LinearLayout buttonBar;

  public final WebView webView;

  private WebContentBinding(
      RelativeLayout rootLayout,
      ImageView imageView,
      ProgressBar progressBar,
      RelativeLayout container,
      TextView errorText,
      TextView subtitleText,
      TextView timeText,
      TextView statusText,
      TextView messageText,
      LinearLayout buttonBar,
      WebView webView
  ) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.container = container;
    this.errorText = errorText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.messageText = messageText;
    this.buttonBar = buttonBar;
    this.webView = webView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates without attaching so the returned view is the layout's own root, then adds it to
   * parent only on request. A null parent with attachToParent true throws NullPointerException.
   */
  public static WebContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResourceIds.webContent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebContentBinding bind(View rootView) {
    int id;
    // Each lookup sets id first and breaks out on null, so lookups stop at the first missing child
    // in the order shown and later ones are never tried.
    missingId: {
      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = ViewIds.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // All ten children were found; the root must be a RelativeLayout or this cast throws
      // ClassCastException.
      return new WebContentBinding((RelativeLayout) rootView, imageView, progressBar, container, errorText, subtitleText, timeText, statusText, messageText, buttonBar, webView);
    }
    // Turns the numeric ID of the missing child into its full resource name, in the form
    // package:id/name, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
