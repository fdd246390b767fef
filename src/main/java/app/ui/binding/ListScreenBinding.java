/*
 * Wraps a list screen on a ConstraintLayout. A header block and an empty-state block are included
 * layouts, each bound through its own binding class; a RecyclerView and a TextView complete the
 * screen. bind finds them from top to bottom and binds each included root as soon as it is found.
 * inflate creates the tree and calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Nested binding built from the view found under the header layout id.
   */
  public final ProgressBinding headerBinding;

  public final RecyclerView recyclerView;

  public final PriceInfoBinding emptyStateBinding;

  public final TextView textView;

  private ListScreenBinding(ConstraintLayout root, ProgressBinding headerBinding,
      RecyclerView recyclerView, PriceInfoBinding emptyStateBinding, TextView textView) {
    this.root = root;
    this.headerBinding = headerBinding;
    this.recyclerView = recyclerView;
    this.emptyStateBinding = emptyStateBinding;
    this.textView = textView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ValueResources.listScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListScreenBinding bind(View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = IdResources.headerLayout;
      // Kept as a plain View; the typed wrapper is produced by ProgressBinding.bind, which handles
      // that layout's internal structure.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      ProgressBinding binding_headerBinding = ProgressBinding.bind(headerBinding);

      id = IdResources.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdResources.emptyStateLayout;
      View emptyStateBinding = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateBinding == null) {
        break missingId;
      }
      // This follows the same pattern as the header: the empty-state root is found first and then
      // wrapped. A missing root is reported by this method, while anything inside it is left to
      // PriceInfoBinding.bind.
      PriceInfoBinding binding_emptyStateBinding = PriceInfoBinding.bind(emptyStateBinding);

      id = IdResources.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The constructor receives the nested bindings rather than the raw included roots, so
      // callers reach those children through headerBinding and emptyStateBinding.
      return new ListScreenBinding((ConstraintLayout) rootView, binding_headerBinding, recyclerView,
          binding_emptyStateBinding, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
