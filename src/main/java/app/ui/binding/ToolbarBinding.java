/*
 * Gives typed access to a toolbar layout whose root is an AppBarLayout holding a LinearLayout and
 * a Toolbar. inflate creates the view from the layout resource and hands it to bind. bind looks up
 * each required child by ID and throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import app.resources.ids.LayoutResourceIds;
import app.resid.ViewIds;

public final class ToolbarBinding implements ViewBinding {
  private final AppBarLayout rootLayout;

  public final AppBarLayout appBar;

  public final LinearLayout content;

  public final Toolbar toolbar;

  private ToolbarBinding(
      AppBarLayout rootLayout,
      AppBarLayout appBar,
      LinearLayout content,
      Toolbar toolbar
  ) {
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.content = content;
    this.toolbar = toolbar;
  }

  @Override
  public AppBarLayout getRoot() {
    return rootLayout;
  }

  public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the new root rather than the parent,
    // which bind needs. Attaching is then done by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      // The root itself serves as appBar; it must be an AppBarLayout or the cast throws
      // ClassCastException.
      AppBarLayout appBar = (AppBarLayout) rootView;

      // id is set before each lookup so the error below names exactly the child that was missing.
      id = ViewIds.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarBinding((AppBarLayout) rootView, appBar, content, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
