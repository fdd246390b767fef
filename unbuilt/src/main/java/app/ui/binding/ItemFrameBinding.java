/*
 * Binds the item_frame layout: a ConstraintLayout root with a divider, a FrameLayout container, an
 * icon, a separator and two text views. inflate builds the layout detached, attaches it to the
 * parent when asked, and passes the root to bind. bind looks up the six children in field order
 * and constructs the binding only when all are found. Otherwise it throws a NullPointerException
 * with the resource name of the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain View found under item_divider, kept separate from separator, which has its own ID.
   */
  @NonNull
  public final View divider;

  /**
   * Typed as FrameLayout, so callers can add child views to it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView icon;

  /**
   * A plain View found under item_separator.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView primaryText;

  @NonNull
  public final AppCompatTextView secondaryText;

  /**
   * Private, so instances come only from bind after every view is found.
   */
  private ItemFrameBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull FrameLayout container, @NonNull ImageView icon, @NonNull View separator,
      @NonNull AppCompatTextView primaryText, @NonNull AppCompatTextView secondaryText) {
    this.rootView = rootView;
    this.divider = divider;
    this.container = container;
    this.icon = icon;
    this.separator = separator;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the root is the item itself and a non-null parent only
    // supplies layout parameters.
    View root = inflater.inflate(de.lansavia.clevertanken.ValueResources.item_frame, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrameBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block, with id still holding the ID that was not found.
    missingId: {
      id = de.lansavia.clevertanken.IdResources.item_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.item_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.item_separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.item_primary_text;
      AppCompatTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.item_secondary_text;
      AppCompatTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException after all
      // lookups.
      return new ItemFrameBinding((ConstraintLayout) rootView, divider, container, icon, separator,
          primaryText, secondaryText);
    }
    // Only reached after a break, so id always names a view that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
