/*
 * Gives typed access to a form row built on a StyleableConstraintLayout: a button, an edit text, a
 * frame, a spinner and three text views for label, value and hint. inflate creates the row from
 * its resource, and bind finds the seven children in declaration order. Any absent child stops the
 * lookup and is reported by resource name, so a returned binding never holds a null field. Callers
 * read or set the views directly through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding implements ViewBinding {
  private final StyleableConstraintLayout root;

  public final StyleableButton button;

  public final EditText editText;

  public final FrameLayout frameLayout;

  public final Spinner spinner;

  public final TextView labelText;

  public final TextView valueText;

  public final TextView hintText;

  private FormBinding(StyleableConstraintLayout root, StyleableButton button, EditText editText,
      FrameLayout frameLayout, Spinner spinner, TextView labelText, TextView valueText,
      TextView hintText) {
    this.root = root;
    this.button = button;
    this.editText = editText;
    this.frameLayout = frameLayout;
    this.spinner = spinner;
    this.labelText = labelText;
    this.valueText = valueText;
    this.hintText = hintText;
  }

  @Override
  public StyleableConstraintLayout getRoot() {
    return root;
  }

  public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.formButton;
      // The lookup result is cast to the declared type without a check, so a view of another type
      // under this id throws ClassCastException here instead of reaching the missing-view branch.
      StyleableButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdResources.formEditText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Example: if the edit text exists but the frame layout does not, id holds the frame layout
      // id when the break fires, and the message names that resource.
      id = IdResources.formFrameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = IdResources.formSpinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = IdResources.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IdResources.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = IdResources.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The seven views are passed to the constructor in the same order as the fields are
      // declared.
      return new FormBinding((StyleableConstraintLayout) rootView, button, editText, frameLayout,
          spinner, labelText, valueText, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
