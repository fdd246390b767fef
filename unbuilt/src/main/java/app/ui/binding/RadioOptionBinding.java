/*
 * Binds an already inflated radio option layout: a FrameLayout root with a label and a styleable
 * radio button. bind finds the label first, then the radio button under the option_title ID, the
 * same ID ComposeRowBinding uses for its title. It throws a NullPointerException naming the first
 * ID it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableRadioButton;

public final class RadioOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final StyleableRadioButton radioButton;

  private RadioOptionBinding(@NonNull FrameLayout rootView, @NonNull TextView label,
      @NonNull StyleableRadioButton radioButton) {
    this.rootView = rootView;
    this.label = label;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block, with id still holding the missing ID.
    missingId: {
      id = de.lansavia.clevertanken.IdResources.radio_option_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The view under option_title must be a StyleableRadioButton for the assignment to succeed.
      id = de.lansavia.clevertanken.IdResources.option_title;
      StyleableRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new RadioOptionBinding((FrameLayout) rootView, label, radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
