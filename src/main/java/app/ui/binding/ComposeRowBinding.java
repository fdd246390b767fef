/*
 * Binds the compose_row layout: a LinearLayout root holding a title, a subtitle and a ComposeView.
 * inflate builds the layout detached, attaches it to the parent when asked, and passes the root to
 * bind. bind looks up the three children in order and constructs the binding only when all are
 * present. The first missing one is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the shared option_title ID, not under a row-specific one.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final ComposeView composeView;

  private ComposeRowBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView subtitle, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the root is the row itself and a non-null parent only
    // supplies layout parameters.
    View root = inflater.inflate(de.lansavia.clevertanken.ValueResources.compose_row, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeRowBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // The layout must give its title the option_title ID, which RadioOptionBinding uses for its
      // radio button.
      id = de.lansavia.clevertanken.IdResources.option_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.compose_row_subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.compose_row_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException after the lookups.
      return new ComposeRowBinding((LinearLayout) rootView, title, subtitle, composeView);
    }
    // Reached only through a break, with id holding the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
