/*
 * Binds an already inflated deal item layout. There is no inflate method, so callers inflate the
 * view themselves and pass it to bind. bind requires a RelativeLayout root and eight children
 * found by ID: the container, deal image, logo, title, subtitle, price, distance and rating.
 * content is not looked up at all; it is the root itself, so content and getRoot return the same
 * view. A missing child stops the search and throws a NullPointerException with that child's
 * resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.base.views.trackable.TrackableCleverDealImageView;

/**
 * Every public field is non-null after construction, because only bind creates instances and only
 * after its checks succeed.
 */
public final class DealItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TrackableCleverDealImageView dealImage;

  @NonNull
  public final ImageView logo;

  /**
   * Same object as rootView; bind assigns the cast root here instead of looking up a child.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView rating;

  private DealItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull TrackableCleverDealImageView dealImage, @NonNull ImageView logo,
      @NonNull RelativeLayout content, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull TextView price, @NonNull TextView distance, @NonNull TextView rating) {
    this.rootView = rootView;
    this.container = container;
    this.dealImage = dealImage;
    this.logo = logo;
    this.content = content;
    this.title = title;
    this.subtitle = subtitle;
    this.price = price;
    this.distance = distance;
    this.rating = rating;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealItemBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block, with id still holding the ID that was not found.
    missingId: {
      id = de.lansavia.clevertanken.IdResources.deal_container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.deal_image;
      TrackableCleverDealImageView dealImage = ViewBindings.findChildViewById(rootView, id);
      if (dealImage == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.deal_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The cast runs in the middle of the lookups, so a root that is not a RelativeLayout throws
      // ClassCastException here, before the title is searched for.
      RelativeLayout content = (RelativeLayout) rootView;

      id = de.lansavia.clevertanken.IdResources.deal_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.deal_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.deal_price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.deal_distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = de.lansavia.clevertanken.IdResources.deal_rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // rootView and content are passed as the same view, once cast here and once earlier.
      return new DealItemBinding((RelativeLayout) rootView, container, dealImage, logo, content,
          title, subtitle, price, distance, rating);
    }
    // Builds the message from the full resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
