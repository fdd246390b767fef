/*
 * Binds the charging detail layout's views to typed fields so callers can reach them without
 * repeated lookups. inflate builds the charging_detail layout detached, adds it to the parent if
 * asked, and passes the root to bind. bind looks up the twelve required children by ID in a fixed
 * order and constructs the binding only when every one is found. The first missing child ends the
 * search and is reported by its resource name in a NullPointerException. The root view itself must
 * be a StyleableLinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableExpandableTextView;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableLinearLayout;

/**
 * The constructor is private and called only from bind after all lookups succeed, so every public
 * field holds a found view.
 */
public final class ChargingDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower StyleableLinearLayout
   * type.
   */
  @NonNull
  private final StyleableLinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView address;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final StyleableLinearLayout detailsPanel;

  @NonNull
  public final StyleableExpandableTextView description;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final TextView priceUnit;

  @NonNull
  public final View overlay;

  /**
   * Stores the views exactly as bind found them, without further checks.
   */
  private ChargingDetailBinding(@NonNull StyleableLinearLayout rootView, @NonNull TextView name,
      @NonNull TextView address, @NonNull ConstraintLayout header, @NonNull ConstraintLayout footer,
      @NonNull View divider, @NonNull ImageView statusIcon, @NonNull ImageView actionIcon,
      @NonNull StyleableLinearLayout detailsPanel, @NonNull StyleableExpandableTextView description,
      @NonNull TextView priceValue, @NonNull TextView priceUnit, @NonNull View overlay) {
    this.rootView = rootView;
    this.name = name;
    this.address = address;
    this.header = header;
    this.footer = footer;
    this.divider = divider;
    this.statusIcon = statusIcon;
    this.actionIcon = actionIcon;
    this.detailsPanel = detailsPanel;
    this.description = description;
    this.priceValue = priceValue;
    this.priceUnit = priceUnit;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public StyleableLinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToRoot false, so the returned root is the inflated
   * view and not the parent, while a non-null parent still supplies the layout parameters.
   */
  @NonNull
  public static ChargingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(de.lansavia.clevertanken.ValueResources.charging_detail, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that contains the twelve IDs, whether it came from inflate or was inflated
   * elsewhere.
   */
  @NonNull
  public static ChargingDetailBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this labeled block, skipping construction and falling through
    // to the error code with id still holding the ID that was not found.
    missingId: {
      id = de.lansavia.clevertanken.IdResources.charging_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_details_panel;
      StyleableLinearLayout detailsPanel = ViewBindings.findChildViewById(rootView, id);
      if (detailsPanel == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_description;
      StyleableExpandableTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_price_value;
      TextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_price_unit;
      TextView priceUnit = ViewBindings.findChildViewById(rootView, id);
      if (priceUnit == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.charging_overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The cast requires the root to be a StyleableLinearLayout; any other root type throws
      // ClassCastException here, after every lookup has succeeded.
      return new ChargingDetailBinding((StyleableLinearLayout) rootView, name, address, header,
          footer, divider, statusIcon, actionIcon, detailsPanel, description, priceValue, priceUnit,
          overlay);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
