/*
 * Binds a StyleableRelativeLayout layout that holds a single WebView. inflate creates the tree
 * from its resource and optionally attaches it. bind looks up the WebView and throws a
 * NullPointerException naming the id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {
  private final StyleableRelativeLayout root;

  public final WebView webView;

  private WebViewBinding(StyleableRelativeLayout root, WebView webView) {
    this.root = root;
    this.webView = webView;
  }

  @Override
  public StyleableRelativeLayout getRoot() {
    return root;
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params here; attaching waits until after inflation, so it
    // happens exactly once.
    View root = inflater.inflate(ValueResources.webViewLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to StyleableRelativeLayout, so this binding fits only layouts whose top
      // element is that class.
      return new WebViewBinding((StyleableRelativeLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
