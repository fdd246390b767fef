/*
 * Binds the secondary_fragment layout, built like the main fragment layout: a LinearLayout root
 * with an AppBar and a FragmentContainerView. Only the container's ID and the layout resource
 * differ. Both inflate forms build the layout detached and then call bind. bind needs both views
 * and names the first missing one in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.base.views.AppBar;

public final class SecondaryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppBar appBar;

  private SecondaryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull AppBar appBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecondaryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecondaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(de.lansavia.clevertanken.ValueResources.secondary_fragment, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondaryFragmentBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // Looked up under its own container ID, so fragments placed here are kept apart from the
      // main layout's container.
      id = de.lansavia.clevertanken.IdResources.secondary_fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Same app_bar ID as in MainFragmentBinding.
      id = de.lansavia.clevertanken.IdResources.app_bar;
      AppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new SecondaryFragmentBinding((LinearLayout) rootView, fragmentContainer, appBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
