/*
 * Binds an already inflated price info layout: a ConstraintLayout root with four text views, the
 * label, value, unit and note. There is no inflate method, so the caller inflates the view and
 * passes the root to bind. bind checks the four IDs in that order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PriceInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView note;

  /**
   * Private, so instances come only from bind, after all four views are found.
   */
  private PriceInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull TextView value, @NonNull TextView unit, @NonNull TextView note) {
    this.rootView = rootView;
    this.label = label;
    this.value = value;
    this.unit = unit;
    this.note = note;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceInfoBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block, skipping construction, with id still holding the
    // missing ID.
    missingId: {
      id = de.lansavia.clevertanken.IdResources.price_info_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.price_info_value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.price_info_unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.price_info_note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException after the
      // lookups.
      return new PriceInfoBinding((ConstraintLayout) rootView, label, value, unit, note);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
