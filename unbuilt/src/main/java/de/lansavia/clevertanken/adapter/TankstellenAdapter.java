/*
 * Builds and binds a RecyclerView list that mixes stations of type T, favorite groups, an optional
 * header and at most one advertisement in a single `items` list. `arrangeList` rebuilds `items`
 * from the station list `tankstellen`, the groups and records of the FavoritesProvider and the
 * active filter, and then `updateAdInList` inserts or removes the advertisement according to the
 * in-app purchase state. `getItemViewType` turns each entry into a numeric code,
 * `onCreateViewHolder` inflates the matching layout, and `onBindViewHolder` fills it. Deleting,
 * swiping and moving rows write the change to the FavoritesProvider, and removals then rebuild the
 * list. Holder callbacks look entries up by adapter position, so `items` must match what the
 * RecyclerView was last told.
 */
package de.lansavia.clevertanken.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.ads.model.AdSenseAdvertisement;
import de.lansavia.clevertanken.backend.ads.model.ElleBexAdvertisement;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.ads.model.HtmlAdvertisement;
import de.lansavia.clevertanken.backend.ads.model.StaticAdvertisement;
import de.lansavia.clevertanken.backend.campaign.model.Campaign;
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithoutLabel;
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.enums.PaymentProvider;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider;
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group;
import de.lansavia.clevertanken.backend.tanken.model.filter.FilterProvider;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.base.animation.CouponController;
import de.lansavia.clevertanken.base.tools.KeyboardUtils;
import de.lansavia.clevertanken.base.tools.Utils;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.KeyboardEditText;
import de.lansavia.clevertanken.base.views.PriceTagView;
import de.lansavia.clevertanken.base.views.PriceView;
import de.lansavia.clevertanken.base.views.coupon.CouponView;
import de.lansavia.clevertanken.base.views.trackable.TrackableCleverDealImageView;
import de.lansavia.clevertanken.fuelandgo.views.PaymentContainer;
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;

import location.LocationStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialogs.DialogHelper;

import touch.ItemTouchHelperAdapter;
import touch.ItemTouchHelperViewHolder;
import touch.OnStartDragListener;

import campaigns.CampaignPicker;

import logging.AppLogger;

import images.ImageLoader;

import adviews.AdSenseViewHolder;
import adviews.AdSpiritViewHolder;
import adviews.HtmlAdViewHolder;
import adviews.StaticAdViewHolder;

import config.CampaignConfig;

import charging.ChargingStationViewHolder;

/**
 * `items` holds mixed objects (header, Group, Advertisement, stations), and its indices are the
 * adapter positions. Callbacks cast entries back to T, so the entries taken from `tankstellen`
 * must be instances of T.
 */
public class TankstellenAdapter<T extends HasId> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = "TankstellenAdapter";
    /**
     * Row for a favorite group, with an inline name editor and a delete icon. The holder watches
     * its own EditText, so every text change is written straight into the Group at this holder's
     * current adapter position.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, TextWatcher {

        EditText groupNameEdit;
        ImageView deleteButton;
        TextView groupLabel;

        public GroupViewHolder(View view) {
            super(view);
            this.groupNameEdit = (EditText) view.findViewById(de.lansavia.clevertanken.R.id.etGroup);
            this.deleteButton = (ImageView) view.findViewById(de.lansavia.clevertanken.R.id.ivDelete);
            this.groupLabel = (TextView) view.findViewById(de.lansavia.clevertanken.R.id.tvGroup);
            // The position is read when the click happens rather than when the row is bound, so
            // the delete still targets the right entry after drags have reordered rows.
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemDismiss(getAdapterPosition());
                }
            });
            // The watcher is registered once per holder. The `setText` call in `onBindViewHolder`
            // also fires it, which writes the same name back into the Group.
            this.groupNameEdit.addTextChangedListener(this);

            // The keyboard hooks apply only when the layout supplies the KeyboardEditText
            // subclass. A plain EditText gets the name watcher only.
            if (groupNameEdit instanceof KeyboardEditText) {
                ((KeyboardEditText) groupNameEdit).setOnKeyboardListener(new KeyboardEditText.OnKeyboardListener() {
                    @Override
                    public void onKeyboardChanged(KeyboardEditText view, boolean isShowing) {
                        // When the custom view reports that the soft keyboard has gone, the
                        // keyboard is also hidden through the activity so the two agree.
                        if (!isShowing){
                            KeyboardUtils.hideKeyboard(activity);
                        }
                    }
                });
                groupNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action hides the keyboard. Returning false leaves the
                        // action unconsumed, so the platform's default editor handling still runs.
                        if(actionId== EditorInfo.IME_ACTION_DONE ){
                            KeyboardUtils.hideKeyboard(activity);
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public boolean isSwipeEnabled() {
            return true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ((Group) items.get(getAdapterPosition())).setName(s.toString());
        }
    }


    /**
     * Plain title holder. When the `header` field is non-null, `arrangeList` puts it at index 0
     * and `getItemViewType` gives it VIEW_TYPE_DEFAULT.
     */
    public static class HeaderItem {
        private String title;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        protected HeaderViewHolder(){
            super(null);
        }

        /**
         * Copies the header's title into the title view.
         */
        public void bindHeader(HeaderItem item){
            titleView.setText(item.title);
        }
    }

    /**
     * The public constructor always passes STANDARD into `init`.
     */
    public enum AdapterType {
        STANDARD,
        ROUTE
    }

    /**
     * One holder class serves every station layout. The constructor looks up only the views that
     * the layout for the given Typ contains, so fields for other layouts stay null, and the
     * binding code null-checks them for that reason.
     */
    public class TankstelleViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener, View.OnCreateContextMenuListener {

        Button campaignButton;
        Drawable originalBackground;
        View itemView;
        PriceView priceView;
        TextView reportedTimeView;
        TextView mtsLabel;

        PriceTagView priceTag1;
        ImageView dealImage1;

        PriceTagView priceTag2;
        ImageView dealImage2;

        PriceTagView priceTag3;
        ImageView dealImage3;

        TrackableCleverDealImageView cleverDealImage;

        TextView closedUntilLabel;
        TextView closedUntilDateView;
        TextView closedUntilTimeView;

        TextView nameView;
        TextView streetView;
        TextView zipView;
        TextView distanceView;
        ImageView favoriteView;
        ImageView dragHandle;
        View separator;

        ViewGroup badgeContainer;
        ViewGroup paymentContainer;
        ViewGroup infoBatchContainer;

        AppCompatImageView dealBadge;
        AppCompatImageView paymentBadge;

        public TankstelleViewHolder(View view, Tankstelle.Typ typ) {
            super(view);
            itemView = view;

            // The Typ passed here comes from `onCreateViewHolder` and matches the layout that was
            // just inflated for it. GESCHLOSSEN rows have closed-until views, KEIN_PREIS rows have
            // no price views, and KAMPAGNE rows add three price-tag and deal-image pairs.
            switch (typ) {
                case GESCHLOSSEN:
                    closedUntilLabel = (TextView) itemView.findViewById(R.id.tv_bis);
                    closedUntilDateView = (TextView) view.findViewById(R.id.tv_geschlossen_bis_datum);
                    closedUntilTimeView = (TextView) view.findViewById(R.id.tv_geschlossen_bis_zeit);
                    break;
                case KEIN_PREIS:
                    break;
                case KAMPAGNE:
                    priceView = (PriceView) view.findViewById(R.id.tv_preis);
                    reportedTimeView = (TextView) view.findViewById(R.id.tv_gemeldet_vor);
                    mtsLabel = (TextView) view.findViewById(R.id.tv_mtsk);

                    // Slot 1 (`priceTag1` and `dealImage1`) is used by `bindOneCampaign`. Slots 2
                    // and 3 are used by `bindTwoCampaigns`.
                    priceTag1 = (PriceTagView) view.findViewById(R.id.priceTag);
                    dealImage1 = (ImageView) view.findViewById(R.id.iv_deal_generic);

                    priceTag2 = (PriceTagView) view.findViewById(R.id.priceTag_0);
                    dealImage2 = (ImageView) view.findViewById(R.id.iv_deal_generic_0);

                    priceTag3 = (PriceTagView) view.findViewById(R.id.priceTag_1);
                    dealImage3 = (ImageView) view.findViewById(R.id.iv_deal_generic_1);
                    if (campaignButton != null){
                        campaignButton.setTransformationMethod(null);
                    }

                    cleverDealImage = (TrackableCleverDealImageView) view.findViewById(R.id.iv_clever_deal);
                    break;
                default:
                    // OFFEN and any other Typ without its own case use only the price, report time
                    // and MTS label views.
                    priceView = (PriceView) view.findViewById(R.id.tv_preis);
                    reportedTimeView = (TextView) view.findViewById(R.id.tv_gemeldet_vor);
                    mtsLabel = (TextView) view.findViewById(R.id.tv_mtsk);
                    break;
            }
            // These views are looked up for every type. `findViewById` returns null for any id
            // that the inflated layout does not contain.
            nameView = (TextView) view.findViewById(R.id.tv_name);
            streetView = (TextView) view.findViewById(R.id.tv_strasse);
            zipView = (TextView) view.findViewById(R.id.tv_plz);
            distanceView = (TextView) view.findViewById(R.id.tv_entfernung);
            favoriteView = (ImageView) view.findViewById(R.id.iv_favorit);
            dragHandle = (ImageView) view.findViewById(R.id.ivHandle);
            separator = view.findViewById(R.id.separator);

            badgeContainer = (ViewGroup) view.findViewById(R.id.badgeContainer);
            paymentContainer = (ViewGroup) view.findViewById(R.id.paymentContainer);
            infoBatchContainer = (ViewGroup) view.findViewById(R.id.infoBatchContainer);

            // Both badges are created once per holder and reused on every bind. `onBindViewHolder`
            // removes all children of the container before adding them again, so neither badge is
            // ever given a second parent.
            dealBadge = createBadgeIcon(activity, R.drawable.ic_icon_deal);
            paymentBadge = createBadgeIcon(activity, R.drawable.ic_icon_payment);

            // The whole row acts as the click target and the context-menu source. Both handlers
            // are in this holder.
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        /**
         * Transition names combine a fixed prefix with the item id, so station 42 gets "name42"
         * and "plz42". Because the names are unique per item, a shared-element transition can pair
         * these views with views named the same way on the next screen. They are set just before
         * the views are passed to the listener.
         */
        private void setTransitionNames(T item) {
            if (itemView != null){
                ViewCompat.setTransitionName(itemView, "background" + item.getId());
            }
            if (favoriteView != null){
                ViewCompat.setTransitionName(favoriteView, "favorit" + item.getId());
            }
            if (nameView != null){
                ViewCompat.setTransitionName(nameView, "name" + item.getId());
            }
            if (streetView != null){
                ViewCompat.setTransitionName(streetView, "strasse" + item.getId());
            }
            if (zipView != null){
                ViewCompat.setTransitionName(zipView, "plz" + item.getId());
            }
            if (distanceView != null){
                ViewCompat.setTransitionName(distanceView, "entfernung" + item.getId());
            }
            if (separator != null){
                ViewCompat.setTransitionName(separator, "separator" + item.getId());
            }
        }

        /**
         * In drag mode the distance and the deal image are hidden and the drag handle is shown.
         * `distanceView` and `dragHandle` are used without null checks, so every station layout
         * must contain them.
         */
        public void bindType(Tankstelle.Typ typ, boolean isDragMode) {
            switch (typ) {
                case KAMPAGNE:
                    if (cleverDealImage != null) {
                        cleverDealImage.setVisibility(isDragMode ? View.GONE : View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }

            distanceView.setVisibility(isDragMode ? View.GONE : View.VISIBLE);
            dragHandle.setVisibility(isDragMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemClear() {
            // On MIRRORLINK the row background is left untouched while dragging.
            if (viewType != ViewType.MIRRORLINK) {
                if (originalBackground != null){
                    this.itemView.setBackground(originalBackground);
                    // Clearing the saved drawable means a second clear will not apply a stale
                    // background from an earlier drag.
                    originalBackground = null;
                }
            }
        }

        @Override
        public void onItemSelected() {
            if (viewType != ViewType.MIRRORLINK) {
                // The current background is saved before tinting so that `onItemClear` can put it
                // back.
                originalBackground = itemView.getBackground();
                this.itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), de.lansavia.clevertanken.R.color.tankstellen_background_selected));
            }
        }

        @Override
        public boolean isSwipeEnabled() {
            return true;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while the listener reports that it is selecting.
            if (!listener.isSelecting()) {
                int position = getAdapterPosition();
                // `getAdapterPosition` returns -1 (NO_POSITION) while layout is pending, and a
                // queued click can outlive a shrink of `items`, so both bounds are checked before
                // the lookup.
                if (position > -1 && position < items.size()) {
                    T item = (T) items.get(position);
                    setTransitionNames(item);
                    // The transition views are always passed in this order: row, favorite, name,
                    // street, zip, distance, separator. Entries can be null when the layout lacks
                    // that view.
                    listener.onItemClick(item, new View[]{itemView, favoriteView, nameView, streetView, zipView, distanceView, separator});
                }else{
                    AppLogger.debug(TAG, "Discard click event: index out of range");
                }

            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Same selection gate and bounds check as `onClick`, but the call passes the context
            // menu through to the listener.
            if (!listener.isSelecting()) {
                int position = getAdapterPosition();
                if (position > -1 && position < items.size()) {
                    T item = (T) items.get(position);
                    setTransitionNames(item);
                    listener.onContextMenu(item, menu, v, new View[]{itemView, favoriteView, nameView, streetView, zipView, distanceView, separator}, menuInfo);
                }else{
                    AppLogger.debug(TAG, "Discard click event: index out of range");
                }
            }
        }
    }

    /**
     * `isSelecting` gates clicks and switches group rows into edit mode. `isDragEnabled` chooses
     * the grouped arrangement in `arrangeList` and turns on the drag affordances together with
     * `isSelecting`. `onStartDrag`, inherited from OnStartDragListener, is called from the drag
     * handles.
     */
    public interface ItemListener<T> extends OnStartDragListener {
        boolean isSelecting();

        void onContextMenu(T item, ContextMenu menu, View view, View[] transitionViews, ContextMenu.ContextMenuInfo menuInfo);

        boolean isDragEnabled();

        void onItemRemoved();

        void onItemClick(T item, View[] transitionViews);
    }

    private ImageView createIcon(Context context) {
        // Creates a white-tinted icon for the badge row. Its size is set by `addBadges` through
        // the layout params.
        ImageView img = new AppCompatImageView(context);
        img.setColorFilter(ContextCompat.getColor(context, R.color.vis7_white));
        return img;
    }

    /**
     * Creates a badge icon with its image, a white tint and the badge background drawable. The
     * result is kept per holder and re-added on each bind.
     */
    private AppCompatImageView createBadgeIcon(Context context, int resource) {
        AppCompatImageView img = new AppCompatImageView(activity);
        img.setImageDrawable(ContextCompat.getDrawable(activity, resource));
        img.setColorFilter(ContextCompat.getColor(activity, R.color.vis7_white));
        img.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.background_info_badge));
        return img;
    }

    /**
     * Shows one icon per resource id. The container only ever grows: surplus children stay in
     * place but are hidden.
     */
    private void addBadges(Context context, ViewGroup viewGroup, List<Integer> resourceIds) {
        if (viewGroup == null) {
            return;
        }

        // Adds 20dp icons until there is one child per id. For example, with one child and three
        // ids, two icons are added.
        while (viewGroup.getChildCount() < resourceIds.size()) {
            viewGroup.addView(createIcon(context), new LinearLayout.LayoutParams(
                    (int) Utils.dpToPx(context, 20f),
                    (int) Utils.dpToPx(context, 20f)
            ));
        }

        // Each child up to the id count gets its resource and is shown. Any child beyond that gets
        // resource 0 and GONE. For example, with two children and one id, child 1 is cleared and
        // hidden.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ((ImageView) viewGroup.getChildAt(i)).setImageResource(i < resourceIds.size() ? resourceIds.get(i) : 0);
            viewGroup.getChildAt(i).setVisibility(i < resourceIds.size() ? View.VISIBLE : View.GONE);
        }
    }

    private InAppPurchaseManager purchaseManager;
    /**
     * The displayed list, and the only list the adapter positions refer to. It is rebuilt from
     * scratch by `arrangeList`.
     */
    private List<Object> items;
    private HeaderItem header;
    private ItemListener<T> listener;
    private FragmentActivity activity;
    private FavoritesProvider favoritesProvider;
    private LayoutInflater inflater;
    /**
     * The source list of stations. `arrangeList` reads it on every rebuild, and `updateData`
     * replaces it.
     */
    private List<T> tankstellen;
    private boolean editMode;
    /**
     * The single advertisement instance. `updateAdInList` inserts this object at most once and
     * removes it by identity or equality.
     */
    private Advertisement advertisement;
    private ViewType viewType;
    private FilterProvider filterProvider;
    private Class itemClass;
    private AdapterType adapterType;
    private boolean adEnabled;
    private ImageLoader imageHelper;

    /**
     * Either 0 or 100. It is added to the advertisement type codes, so AdSense changes from 101 to
     * 201 after a toggle. RecyclerView pools holders by type code, so holders created under the
     * old code are not reused for the new one.
     */
    private int typeOffset = 0;

    public boolean isEditMode() {
        return editMode;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Every instance is built through this constructor. `showOnlyDetail` ends up in `compact`.
     */
    public TankstellenAdapter(FragmentActivity activity, FilterProvider filterProvider, List<T> tankstellen, ItemListener<T> listener, boolean adEnabled, FavoritesProvider favoritesProvider, Class itemClass, boolean showOnlyDetail, ViewType viewType) {
        init(activity, filterProvider, tankstellen, listener, adEnabled, favoritesProvider, viewType, AdapterType.STANDARD, itemClass, showOnlyDetail);
    }

    /**
     * The fields must be assigned before the final `arrangeList`, because that method stops early
     * when `items`, `listener` or `filterProvider` is null.
     */
    private void init(FragmentActivity activity, FilterProvider filterProvider, List<T> tankstellen, ItemListener<T> listener, boolean adEnabled, FavoritesProvider favoritesProvider, ViewType
            viewType, AdapterType adapterType, Class itemClass, boolean showOnlyDetail) {
        this.itemClass = itemClass;
        this.activity = activity;
        this.adEnabled = adEnabled;
        this.viewType = viewType;
        this.filterProvider = filterProvider;
        this.adapterType = adapterType;
        this.compact = showOnlyDetail;

        // MIRRORLINK forces ads off whatever the argument was. `setAdEnabled` can still change
        // this later.
        if (viewType == ViewType.MIRRORLINK && adEnabled) {
            this.adEnabled = false;
        }

        inflater = activity.getLayoutInflater();
        this.favoritesProvider = favoritesProvider;
        imageHelper = ImageLoader.getInstance(this.activity);
        this.listener = listener;

        items = new ArrayList<>();
        this.tankstellen = tankstellen;
        // A null station list is replaced by an empty one, so `arrangeList` can iterate it during
        // construction.
        if (tankstellen == null) {
            this.tankstellen = new ArrayList<>();
        }

        // The activity's application must be CleverTankenApplication, otherwise this cast throws
        // ClassCastException.
        CleverTankenApplication application = (CleverTankenApplication) activity.getApplication();
        purchaseManager = application.getInAppPurchaseManager();
        // The purchase listener refreshes the list only when `updateAdInList` actually inserted or
        // removed the ad, which avoids needless full rebinds.
        purchaseManager.addListener(new InAppPurchaseManager.PurchaseListener() {
            @Override
            public void onProductPurchased(InAppPurchaseManager manager, String productId) {
                // Only a purchase of this one product id triggers an ad update. Any other product
                // id is ignored here.
                if (productId.equals("clevertanken_werbefrei")) {
                    if (updateAdInList()) {
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPurchasesUpdated(InAppPurchaseManager manager) {
                if (updateAdInList()) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onPurchaseError(InAppPurchaseManager manager, String sku, String purchaseToken) {
                // Do nothing
            }
        });

        // The initial build. `advertisement` is still null at this point, so no ad is inserted
        // until `updateData` supplies one.
        arrangeList();
    }


    /**
     * The provider stores the group first, and the rebuild then places it among the sorted groups.
     */
    public void addFavoriteGroup(Group group) {
        favoritesProvider.addFavorite(activity, group);
        arrangeList();
        notifyDataSetChanged();
    }

    /**
     * The rebuild order matters: entries, then header at index 0, then ad. The ad index therefore
     * counts the header as one of the leading entries.
     */
    public void arrangeList() {
        if (items == null || listener == null || filterProvider == null) {
            AppLogger.error(TAG, "arangeList - critical field is null");
            return;
        }

        items.clear();

        // In drag mode entries are grouped. Otherwise the stations appear exactly in `tankstellen`
        // order.
        if (listener.isDragEnabled()) {
            switch (filterProvider.getActiveFilter()) {

                case ALPHABET:
                case PREIS:
                case DISTANZ:
                    // The groups are copied before sorting, so the provider's own list order is
                    // not changed here.
                    List<Group> groups = new ArrayList<>(favoritesProvider.getGroups());
                    Collections.sort(groups);

                    // Groups are shown only when at least one station is present. An empty station
                    // list yields no groups.
                    if (tankstellen.size() > 0) {
                        items.addAll(groups);
                    }

                    List<T> unusedTankstellen = new ArrayList<>(tankstellen);

                    // Walking backwards while inserting at the front, or just after a group, keeps
                    // the original order. For example, with [A,B,C] where group G holds B: C
                    // becomes [C,G], B becomes [C,G,B], and A becomes [A,C,G,B].
                    for (int i = unusedTankstellen.size() - 1; i >= 0; i--) {
                        boolean found = false;
                        T fav = unusedTankstellen.get(i);

                        for (Group group : groups) {
                            for (Integer tankstelleId : group.getItemsID()) {
                                // A station that belongs to several groups is placed only under
                                // the first matching group in sorted order, because both loops
                                // break on the first match.
                                if (tankstelleId == fav.getId()) {
                                    items.add(items.indexOf(group) + 1, fav);
                                    found = true;
                                    break;
                                }
                            }

                            if (found) {
                                break;
                            }
                        }

                        if (!found) {
                            // Stations that belong to no group are collected ahead of all groups.
                            items.add(0, fav);
                        }
                    }
                    break;

                default:
                    // For any other filter, the order comes from the provider's sorted records
                    // instead. With no stations, nothing is added.
                    if (tankstellen.size() == 0) {
                        break;
                    }
                    List<FavoriteRecord> favoriteRecords = new ArrayList<>();
                    favoriteRecords.addAll(favoritesProvider.getRecords());
                    Collections.sort(favoriteRecords);

                    // Maps station id to station. If two stations share an id, the later one
                    // replaces the earlier one.
                    Map<Integer, T> tankstellenMap = new HashMap<>();
                    for (T tankstelle : tankstellen) {
                        tankstellenMap.put(tankstelle.getId(), tankstelle);
                    }

                    for (FavoriteRecord favoriteRecord : favoriteRecords) {
                        if (favoriteRecord instanceof Group) {
                            Group group = (Group) favoriteRecord;
                            items.add(group);
                        }

                        // Only records of `itemClass` whose id is in the current station list are
                        // shown, and the station object itself is added rather than the record.
                        // Favorites missing from `tankstellen` are left out.
                        if (itemClass.isInstance(favoriteRecord) && tankstellenMap.containsKey(favoriteRecord.getId())) {
                            T tankstelle = tankstellenMap.get(favoriteRecord.getId());
                            items.add(tankstelle);
                        }
                    }
                    break;
            }

        } else {
            items.addAll(tankstellen);
        }

        // The header goes in after the entries, so it always lands at index 0.
        if (header != null) {
            items.add(0, header);
        }

        updateAdInList();
    }

    /**
     * Returns true only when it inserted or removed the ad, so callers know a refresh is needed.
     * When ads are disabled or `advertisement` is null it changes nothing.
     */
    private boolean updateAdInList() {
        if (adEnabled && advertisement != null) {
            // The ad is shown only when the list is non-empty, billing is available, purchases
            // have been loaded and the state is NOTBOUGHT. In every other case it is removed if
            // present.
            if (items.size() > 0 && purchaseManager.isBillingAvailable() && purchaseManager.getPurchaseState() == InAppPurchaseManager.PurchaseState.NOTBOUGHT && purchaseManager.arePurchasesLoaded()) {
                if (!items.contains(advertisement)) {
                    // insert after third item
                    items.add(Math.min(items.size(), 3), advertisement);
                    return true;
                }
            } else if (items.contains(advertisement)) {
                items.remove(advertisement);
                return true;
            }
        }
        return false;
    }

    /**
     * Empties only the displayed list. `tankstellen` is kept, so the next `arrangeList` fills it
     * again.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The entry at `position` must be a FavoriteRecord, otherwise the cast throws. Groups are
     * deleted, stations and charging stations are unfavorited, and the list is then rebuilt and
     * the listener told.
     */
    public void removeItem(int position) {
        FavoriteRecord record = (FavoriteRecord) items.get(position);
        if (record instanceof Group) {
            favoritesProvider.deleteGroup(activity, (Group) record);
        } else if (record instanceof Tankstelle) {
            favoritesProvider.removeFavorite(activity, (Tankstelle) record);
        } else if (record instanceof ChargingStation) {
            favoritesProvider.removeFavorite(activity, (ChargingStation) record);
        }
        arrangeList();
        notifyDataSetChanged();
        listener.onItemRemoved();
    }

    @Override
    public void onItemDismiss(final int position) {
        Log.d(TAG, " DELETING POSITION: " + position);
        FavoriteRecord record = (FavoriteRecord) items.get(position);

        if (record instanceof Group) {
            Group group = (Group) record;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.dialog_remove_group_tittle));
            builder.setMessage(activity.getString(R.string.dialog_remove_group_message, group.getName()));
            builder.setPositiveButton(activity.getString(R.string.dialog_rate_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The captured position is used when the dialog is confirmed. If `items`
                    // changed in the meantime, whatever entry is at that index is removed.
                    removeItem(position);
                }
            });
            builder.setNegativeButton(activity.getString(R.string.dialog_rate_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining rebinds all rows, which brings a swiped-away group row back into
                    // view without changing any data.
                    notifyDataSetChanged();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog without a button does the same as declining.
                    notifyDataSetChanged();
                }
            });

            AlertDialog dialog = DialogHelper.prepare(activity, builder.create());
            dialog.show();
        } else {
            removeItem(position);
        }
    }

    /**
     * Returns the entries in display order, without the header and the ad.
     */
    public List<FavoriteRecord> getFavoriteRecords() {
        List<FavoriteRecord> records = new ArrayList<>();
        for (Object object : items) {
            if (object instanceof FavoriteRecord) {
                records.add((FavoriteRecord) object);
            }
        }
        return records;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        favoritesProvider.moveItem(fromPosition, toPosition);
        return true;
    }

    public void removeFavorites(List<FavoriteRecord> favoriteRecords) {
        // Removes the entries by equality from the displayed list only. `tankstellen` and the
        // provider are unchanged, so `arrangeList` can bring them back.
        items.removeAll(favoriteRecords);
        notifyDataSetChanged();
    }

    /**
     * Fixed codes: 100 for groups, 104 for the header, 101, 102, 103 and 105 for ads (plus
     * `typeOffset`). Stations and charging stations use their Typ index. The station fallback in
     * `onCreateViewHolder` indexes `Tankstelle.Typ.values()` with the code, so a station code must
     * be a valid position in that array.
     */
    private static final int VIEW_TYPE_GROUP_START = 100;
    private static final int VIEW_TYPE_DEFAULT = 104;

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof HeaderItem) {
            return VIEW_TYPE_DEFAULT;
        } else if (item instanceof Group) {
            return VIEW_TYPE_GROUP_START;
        } else if (item instanceof Advertisement) {
            Advertisement ad = (Advertisement) items.get(position);
            // An ad type without a case here leaves the switch without returning, and the method
            // ends with -1.
            switch (ad.getAdType()) {
                case AdSense:
                    return 101 + typeOffset;
                case StaticBanner:
                    return 102 + typeOffset;
                case HtmlBanner:
                    return 103 + typeOffset;
                case ElleBex:
                    return 105 + typeOffset;
            }
        } else if (item instanceof Tankstelle) {
            Tankstelle tankstelle = (Tankstelle) item;
            if (viewType != ViewType.MIRRORLINK) {
                // The checks run in priority order, so a closed station that has a campaign still
                // gets GESCHLOSSEN, and an open one without a valid price gets KEIN_PREIS.
                if (!tankstelle.istGeoeffnet()) {
                    return Tankstelle.Typ.GESCHLOSSEN.getIndex();

                } else if (!tankstelle.hatGueltigenPreis()) {
                    return Tankstelle.Typ.KEIN_PREIS.getIndex();

                } else if (tankstelle.hasCampaign()) {
                    return Tankstelle.Typ.KAMPAGNE.getIndex();

                }
                return Tankstelle.Typ.OFFEN.getIndex();
            } else {
                for (Campaign campaign : tankstelle.getCampaignDisplayList(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS)) {
                    if (!campaign.isActive()) {
                        break;
                    }
                }
                // On MIRRORLINK the station's stored Typ is used instead of the computed one.
                return tankstelle.getTyp().getIndex();
            }
        }
        if (item instanceof ChargingStation) {
            ChargingStation chargingStation = (ChargingStation) item;
            // Missing opening hours count as closed.
            if (chargingStation.getOpeningHours() != null && chargingStation.getOpeningHours().isOpen()) {
                return ChargingStation.Typ.OFFEN.getIndex();
            } else {
                return ChargingStation.Typ.GESCHLOSSEN.getIndex();
            }
        }

        return -1;
    }

    /**
     * `newTankstellen` must not be null, because `arrangeList` iterates it. The new ad is placed
     * by the same rebuild.
     */
    public void updateData(List<T> newTankstellen, Advertisement ad) {
        this.tankstellen = newTankstellen;
        this.advertisement = ad;
        arrangeList();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        // The group layout is chosen by `itemClass`, so charging-station lists get their own group
        // row.
        if (viewType == VIEW_TYPE_GROUP_START) {
            if (itemClass == ChargingStation.class){
                v = inflater.inflate(de.lansavia.clevertanken.R.layout.charging_station_group, parent, false);
            }else{
                v = inflater.inflate(de.lansavia.clevertanken.R.layout.tankstelle_group, parent, false);
            }
            return new GroupViewHolder(v);
        } else if (viewType == 101 || viewType == typeOffset + 101) {
            AppLogger.debug(TAG, "ADAPTER AD SENSE CREATE");
            v = inflater.inflate(R.layout.adapter_ad_sense, parent, false);
            return new AdSenseViewHolder(activity, v);
        } else if (viewType == 105 || viewType == typeOffset + 105) {
            AppLogger.debug(TAG, "ADAPTER ELLEBEX CREATE");
            v = inflater.inflate(R.layout.adapter_ellebex, parent, false);
            return new AdSpiritViewHolder(activity, v);
        } else if (viewType == 102 || viewType == typeOffset + 102) {
            AppLogger.debug(TAG, "ADAPTER STATIC ADD CREATE");
            v = inflater.inflate(R.layout.adapter_static_ad, parent, false);
            return new StaticAdViewHolder(activity, v);
        } else if (viewType == 103 || viewType == typeOffset + 103) {
            AppLogger.debug(TAG, "ADAPTER HTML ADD CREATE");
            v = inflater.inflate(R.layout.adapter_html_ad, parent, false);
            return new HtmlAdViewHolder(activity, v);
        } else if (viewType == ChargingStation.Typ.OFFEN.getIndex() || viewType == ChargingStation.Typ.GESCHLOSSEN.getIndex()){
            v = inflater.inflate(R.layout.item_charging_station, parent, false);
            return new ChargingStationViewHolder(v, chargingListener);
        } else {
            Tankstelle.Typ typ = Tankstelle.Typ.values()[viewType];
            switch (typ) {
                case GESCHLOSSEN:
                    v = inflater.inflate(R.layout.tankstelle_item_geschlossen, parent, false);
                    break;

                case KEIN_PREIS:
                    v = inflater.inflate(R.layout.tankstelle_item_kein_preis, parent, false);
                    break;

                case KAMPAGNE:
                    v = inflater.inflate(R.layout.tankstelle_item_deal, parent, false);
                    break;

                // `default` sits right above `case OFFEN`, so any other Typ gets the plain station
                // layout, which is bound like OFFEN.
                default:
                case OFFEN:
                    v = inflater.inflate(R.layout.tankstelle_item, parent, false);
                    break;

            }
            return new TankstelleViewHolder(v, typ);
        }
    }

    /**
     * The image is shown once the loader calls back, whatever the result. `bindCampaign` hides it
     * first, so it appears only after loading.
     */
    private static void showStandardImage(ImageView imageView, boolean success) {
        imageView.setVisibility(View.VISIBLE);
    }

    private static void showPriceImage(ImageView imageView, boolean success) {
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Both views are hidden first, because recycled rows may still show an earlier station's
     * campaign. STANDARD and PRICE_WO_LABEL campaigns load a density-specific image with an empty
     * placeholder. Any other type shows the price tag, rotated by `rotationFactor` times 10
     * degrees, so 1 gives 10° and -1 gives -10°.
     */
    private void bindCampaign(Context context, Campaign campaign, PriceTagView priceTagView, ImageView imageView, int rotationFactor) {
        if (priceTagView != null) {
            priceTagView.setVisibility(View.GONE);
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }

        Campaign.CampaignType type = campaign.getCampaignType();

        if (type == Campaign.CampaignType.STANDARD) {
            if (imageView != null) {
                // The cast relies on a campaign of type STANDARD being a StandardCampaign
                // instance. The same holds for PRICE_WO_LABEL and PriceCampaignWithoutLabel below.
                imageHelper.loadImage(activity, (((StandardCampaign) campaign).getImageUrl(Utils.getDisplayDensity(context))), imageView, R.drawable.empty,
                        success -> showStandardImage(imageView, success));
            }
        } else if (type == Campaign.CampaignType.PRICE_WO_LABEL) {

            if (imageView != null) {
                imageHelper.loadImage(activity, (((PriceCampaignWithoutLabel) campaign).getImageUrl(Utils.getDisplayDensity(context))), imageView, R.drawable.empty,
                        success -> showPriceImage(imageView, success));
            }
        } else if (priceTagView != null) {
            priceTagView.setVisibility(View.VISIBLE);
            priceTagView.setRotation(rotationFactor * 10);
        }
    }

    /**
     * All three slots are reset because a recycled holder may have shown a station with a
     * different number of campaigns.
     */
    private void hideCampaignViews(TankstelleViewHolder viewHolder) {
        if (viewHolder.dealImage1 != null) {
            viewHolder.dealImage1.setVisibility(View.GONE);
        }
        if (viewHolder.priceTag1 != null) {
            viewHolder.priceTag1.setVisibility(View.GONE);
        }

        if (viewHolder.dealImage2 != null) {
            viewHolder.dealImage2.setVisibility(View.GONE);
        }

        if (viewHolder.priceTag2 != null) {
            viewHolder.priceTag2.setVisibility(View.GONE);
        }

        if (viewHolder.dealImage3 != null) {
            viewHolder.dealImage3.setVisibility(View.GONE);
        }

        if (viewHolder.priceTag3 != null) {
            viewHolder.priceTag3.setVisibility(View.GONE);
        }
    }

    /**
     * With more than one displayed campaign a picker is opened, otherwise the first campaign's
     * coupon is shown. The display list must not be empty, or `get(0)` throws.
     */
    private void onCampaignClick(final Tankstelle tankstelle, View v) {
        if (tankstelle.getCampaignDisplayList(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS).size() > 1) {
            CampaignPicker.show(activity, tankstelle, AnalyticsManager.AdPosition.INSIDE_LIST);
        } else {
            CouponController.getInstance().showCoupon(CouponView.create(activity, CouponController.getInstance().getContainer(), tankstelle.getCampaignDisplayList(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS).get(0)), AnalyticsManager.AdPosition.INSIDE_LIST);
        }
    }

    /**
     * Binds only when the display list has at least `CampaignConfig.MAX_DISPLAYED_CAMPAIGNS`
     * entries and the first two are non-null. Otherwise every slot stays hidden.
     */
    private void bindTwoCampaigns(Context context, Tankstelle tankstelle, TankstelleViewHolder viewHolder) {
        hideCampaignViews(viewHolder);

        List<Campaign> campaignList = tankstelle.getCampaignDisplayList(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS);

        if (campaignList.size() >= CampaignConfig.MAX_DISPLAYED_CAMPAIGNS  && campaignList.get(0) != null && campaignList.get(1) != null) {
            // The first campaign goes to slot 2, tilted +10°, and the second to slot 3, tilted
            // -10°.
            bindCampaign(context, campaignList.get(0), viewHolder.priceTag2, viewHolder.dealImage2, 1);
            bindCampaign(context, campaignList.get(1), viewHolder.priceTag3, viewHolder.dealImage3, -1);

            Picasso picasso = Picasso.get();
            // `fetch()` downloads both campaign images into Picasso's cache without showing them,
            // so later displays can be served from the cache.
            picasso.load(ImageLoader.getBaseUrl() + "/" + campaignList.get(0).getImageFileName()).fetch();
            picasso.load(ImageLoader.getBaseUrl() + "/" + campaignList.get(1).getImageFileName()).fetch();
        }
    }

    /**
     * `useV1` picks `getCampaignV1()` instead of the first display-list entry. The only caller
     * passes false. The result goes to slot 1, tilted -10°.
     */
    private void bindOneCampaign(Context context, final Tankstelle tankstelle, TankstelleViewHolder viewHolder, boolean useV1) {
        hideCampaignViews(viewHolder);

        if (tankstelle.hasCampaign()) {
            Campaign campaign = useV1 ? tankstelle.getCampaignV1() : tankstelle.getCampaignDisplayList(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS).get(0);
            if (campaign != null) {
                bindCampaign(context, campaign, viewHolder.priceTag1, viewHolder.dealImage1, -1);
            }
        }
    }

    /**
     * Holds the `showOnlyDetail` constructor argument.
     */
    boolean compact;

    /**
     * Flips between 0 and 100 without notifying the RecyclerView. The caller has to refresh the
     * list before the new ad codes are used.
     */
    public void toggleTypeOffset() {
        typeOffset = (typeOffset == 0 ? 100 : 0);
    }

    /**
     * Forwards charging-station clicks and context menus to the ItemListener with no transition
     * views, casting the station to T. Both are ignored while selecting.
     */
    private ChargingStationViewHolder.Listener chargingListener = new ChargingStationViewHolder.Listener() {
        @Override
        public void onItemClick(ChargingStation chargingStation) {
            if (!listener.isSelecting()){
                listener.onItemClick((T) chargingStation, null);
            }
        }

        @Override
        public void onContextMenu(ChargingStation chargingStation, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (!listener.isSelecting()){
                listener.onContextMenu((T) chargingStation, menu, v, null, menuInfo);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's type code, which matches the code `getItemViewType` returned
        // for this position when the holder was created.
        if (holder.getItemViewType() == VIEW_TYPE_DEFAULT) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            HeaderItem headerItem = (HeaderItem) items.get(position);
            headerViewHolder.bindHeader(headerItem);
        } else if (holder.getItemViewType() == VIEW_TYPE_GROUP_START) {

            GroupViewHolder vh = (GroupViewHolder) holder;
            Group group = (Group) items.get(position);
            // The name goes into both views. In selection mode the editor and delete icon are
            // shown, otherwise the read-only label.
            vh.groupNameEdit.setText(group.getName());
            vh.groupLabel.setText(group.getName());

            vh.groupNameEdit.setVisibility(listener.isSelecting() ? View.VISIBLE : View.GONE);
            vh.deleteButton.setVisibility(listener.isSelecting() ? View.VISIBLE : View.GONE);
            vh.groupLabel.setVisibility(listener.isSelecting() ? View.GONE : View.VISIBLE);

        } else if (holder.getItemViewType() == 101 || holder.getItemViewType() == typeOffset + 101) {

            AdSenseViewHolder adSenseViewHolder = (AdSenseViewHolder) holder;

            adSenseViewHolder.bind((AdSenseAdvertisement) items.get(position), Advertisement.AdPlacement.List, null);

            // For this ad type, and the one below, `loadAd` runs on every bind, including rebinds
            // of a recycled holder.
            adSenseViewHolder.loadAd();

        } else if (holder.getItemViewType() == 105 || holder.getItemViewType() == typeOffset + 105) {
            AdSpiritViewHolder elleBexViewHolder = (AdSpiritViewHolder) holder;

            elleBexViewHolder.bind((ElleBexAdvertisement) items.get(position), Advertisement.AdPlacement.List);
            elleBexViewHolder.loadAd();

        } else if (holder.getItemViewType() == 102 || holder.getItemViewType() == typeOffset + 102) {
            Log.d(TAG, "Bind StaticAdViewHolder");
            StaticAdViewHolder staticAdViewHolder = (StaticAdViewHolder) holder;
            staticAdViewHolder.bind((StaticAdvertisement) items.get(position), Advertisement.AdPlacement.List, null);


        } else if (holder.getItemViewType() == 103 || holder.getItemViewType() == typeOffset + 103) {
            Log.d(TAG, "Bind StaticAdViewHolder");
            HtmlAdViewHolder staticHtmlAdViewHolder = (HtmlAdViewHolder) holder;

            staticHtmlAdViewHolder.bind((HtmlAdvertisement) items.get(position), Advertisement.AdPlacement.List, null);
        } else {
            if (holder instanceof ChargingStationViewHolder){
                ChargingStationViewHolder chargingStationViewHolder = (ChargingStationViewHolder) holder;

                chargingStationViewHolder.bind(activity, (ChargingStation)items.get(position));
                // The mode is always OFFEN here, and drag mode requires both selecting and drag
                // enabled.
                chargingStationViewHolder.setMode(ChargingStation.Typ.OFFEN, listener.isSelecting() && listener.isDragEnabled());
                // Any touch on the handle starts a drag and is consumed.
                chargingStationViewHolder.getDragHandle().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        listener.onStartDrag(holder);
                        return true;
                    }
                });

                if (listener.isSelecting() && listener.isDragEnabled()) {
                    chargingStationViewHolder.getItemContainer().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onStartDrag(holder);
                            return true;
                        }
                    });
                } else {
                    // The long-click listener is cleared when drag mode is off, because a recycled
                    // holder may still carry one from an earlier bind.
                    chargingStationViewHolder.getItemContainer().setOnLongClickListener(null);
                }
            }else{
                Tankstelle tankstelle = (Tankstelle) items.get(position);
                TankstelleViewHolder viewHolder = (TankstelleViewHolder) holder;

                // The holder's drag-mode layout is refreshed on every bind, so switching selection
                // mode takes effect after a refresh.
                viewHolder.bindType(tankstelle.getTyp(), listener.isSelecting() && listener.isDragEnabled());


                Tankstelle.Typ type = tankstelle.getTyp();

                // The favorite marker follows the provider's current state on each bind.
                if (viewHolder.favoriteView != null) {
                    if (favoritesProvider.isFavorite(tankstelle.getId())) {
                        viewHolder.favoriteView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.favoriteView.setVisibility(View.GONE);
                    }
                }

                switch (type) {
                    case KAMPAGNE: {

                        String[] tsGemeldetVor = null;
                        if (tankstelle.getAktuellerPreis() != null) {
                            tsGemeldetVor = tankstelle.getAktuellerPreis().getPreisAktualitaet();
                        } else {
                            // Without a current price the two report-time parts fall back to empty
                            // strings and the price to 0, so nothing below dereferences a null
                            // price.
                            tsGemeldetVor = new String[]{"", ""};
                        }

                        if (viewHolder.priceView != null) {
                            viewHolder.priceView.setPrice(tankstelle.getAktuellerPreis() != null ? tankstelle.getAktuellerPreis().getPreis() : 0);
                        }

                        if (viewHolder.reportedTimeView != null) {
                            viewHolder.reportedTimeView.setText(String.format("%s %s", tsGemeldetVor[0], tsGemeldetVor[1]));
                        }

                        // Kampagne
                        if (viewHolder.priceTag1 != null) {
                            // Slots 1 and 2 both show the first low price, since each holds the
                            // first campaign in its layout, and slot 3 shows the second.
                            viewHolder.priceTag1.setPrice(tankstelle.getCurrentTiefpreis(0));
                        }
                        if (viewHolder.priceTag2 != null) {
                            viewHolder.priceTag2.setPrice(tankstelle.getCurrentTiefpreis(0));
                        }

                        if (viewHolder.priceTag3 != null) {
                            viewHolder.priceTag3.setPrice(tankstelle.getCurrentTiefpreis(1));
                        }

                        if (viewHolder.cleverDealImage != null) {
                            if (tankstelle.hasCampaign()) {
                                viewHolder.cleverDealImage.setTrackingIds(tankstelle.getCampaignDisplayListTrackingIds(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS), AnalyticsManager.AdPosition.INSIDE_LIST);
                            }
                        }

                        // Exactly one campaign uses the single slot. Any other count goes to
                        // `bindTwoCampaigns`, which leaves all slots hidden when fewer than the
                        // configured maximum are present, for example with zero.
                        if (tankstelle.getCampaignDisplayList(CampaignConfig.MAX_DISPLAYED_CAMPAIGNS).size() == 1) {
                            bindOneCampaign(holder.itemView.getContext(), tankstelle, viewHolder, false);
                        } else {
                            bindTwoCampaigns(holder.itemView.getContext(), tankstelle, viewHolder);
                        }

                        if (viewHolder.campaignButton != null) {
                            viewHolder.campaignButton.setOnClickListener(v -> {
                                onCampaignClick(tankstelle, v);
                            });
                        }

                        break;
                    }
                    case GESCHLOSSEN:
                        if (tankstelle.getNaechsteOeffnungszeit() == null) {
                            // INVISIBLE rather than GONE keeps the label's space in the layout
                            // when there is no next opening time.
                            viewHolder.closedUntilLabel.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.closedUntilLabel.setVisibility(View.VISIBLE);
                        }

                        viewHolder.closedUntilDateView.setText(Utils.formatDate(tankstelle.getNaechsteOeffnungszeit()));
                        viewHolder.closedUntilTimeView.setText(Utils.formatTime(tankstelle.getNaechsteOeffnungszeit()));
                        break;


                    case OFFEN:
                        // OFFEN requires `getAktuellerPreis()` to be non-null, because it is
                        // dereferenced without a check. KEIN_PREIS and other types get no price
                        // binding.
                        String[] tsGemeldetVor = tankstelle.getAktuellerPreis().getPreisAktualitaet();
                        viewHolder.priceView.setPrice(tankstelle.getAktuellerPreis().getPreis());
                        if (viewHolder.reportedTimeView != null) {
                            viewHolder.reportedTimeView.setText(String.format("%s %s", tsGemeldetVor[0], tsGemeldetVor[1]));
                        }
                        break;
                }

                viewHolder.nameView.setText(tankstelle.getMarke());
                viewHolder.streetView.setText(tankstelle.getStrasse());
                viewHolder.zipView.setText(Utils.formatZipAndCity(tankstelle.getPlz(), tankstelle.getStadt()));

                LocationStore loc = LocationStore.getInstance(activity.getApplicationContext());
                // The distance runs from the station to the last position held by LocationStore.
                viewHolder.distanceView.setText(Utils.formatDistance(tankstelle.getLatitude(), tankstelle.getLongitude(), loc.getLatitude(), loc.getLongitude()));

                boolean gueltigerPreis = tankstelle.hasGueltigenPreis();
                boolean ge_o_effnet = tankstelle.istGeoeffnet();


                // With no current price the MTS flag counts as false.
                boolean hasMtsPreis = tankstelle.getAktuellerPreis() != null ? tankstelle.getAktuellerPreis().istMtsPreis() : false;
                boolean hasPayDirect = tankstelle.getPaymentInfo(PaymentProvider.PAY_DIRECT) != null;

                if (viewHolder.mtsLabel != null) {
                    viewHolder.mtsLabel.setVisibility(hasMtsPreis ? View.VISIBLE : View.GONE);
                }

                // The badge order is fixed: MTS icon first, then the payment icon. A station with
                // only the payment provider shows that icon in the first slot.
                List<Integer> iconList = new ArrayList<>();
                if (hasMtsPreis) {
                    iconList.add(R.drawable.ic_icon_megaphon);
                }
                if (hasPayDirect) {
                    iconList.add(R.drawable.ic_paydirekt_small);
                }

                addBadges(activity, viewHolder.badgeContainer, iconList);

                if (viewHolder.paymentContainer != null) {
                    // The payment row appears only for a station that is open, has a valid price
                    // and has payment info. Any other station hides it.
                    viewHolder.paymentContainer.setVisibility(gueltigerPreis && ge_o_effnet && hasPayDirect ? View.VISIBLE : View.GONE);

                    if (gueltigerPreis && ge_o_effnet && hasPayDirect) {
                        PaymentContainer paymentContainer = null;
                        // The PaymentContainer is created once per holder and reused as the first
                        // child on later binds.
                        if (viewHolder.paymentContainer.getChildCount() > 0) {
                            paymentContainer = (PaymentContainer) viewHolder.paymentContainer.getChildAt(0);
                        } else {
                            paymentContainer = new PaymentContainer(activity);
                            viewHolder.paymentContainer.addView(paymentContainer);
                        }

                        PaymentContainer.PaymentOption info = new PaymentContainer.PaymentOption(R.drawable.ic_paydirekt_logo_default, "Direkt bezahlen", 1);
                        paymentContainer.bind(tankstelle, info);
                        paymentContainer.setOnPayClickedListener(new PaymentContainer.OnPayClickedListener() {
                        });
                    }
                }

                if (viewHolder.infoBatchContainer != null) {
                    // The container is cleared before the badges are added back, so rebinding
                    // never stacks duplicates.
                    viewHolder.infoBatchContainer.setVisibility(tankstelle.hasCleverPay() || tankstelle.hasCampaign() ? View.VISIBLE : View.GONE);
                    viewHolder.infoBatchContainer.removeAllViews();
                    if (tankstelle.hasCampaign()) {
                        viewHolder.infoBatchContainer.addView(viewHolder.dealBadge, new LinearLayout.LayoutParams((int) Utils.dpToPx(activity, 30), (int) Utils.dpToPx(activity, 30)));
                    }
                    if (tankstelle.hasCleverPay()) {
                        viewHolder.infoBatchContainer.addView(viewHolder.paymentBadge, new LinearLayout.LayoutParams((int) Utils.dpToPx(activity, 30), (int) Utils.dpToPx(activity, 30)));
                    }
                }

                if (viewHolder.separator != null) {
                    viewHolder.separator.setBackgroundColor(ContextCompat.getColor(activity, hasPayDirect ? R.color.vis7_bright_blue : R.color.vis7_metallic_grey));
                }

                // Only STANDARD rows get their background replaced. Closed stations take priority
                // over the payment-or-campaign background, and the background is set on every bind
                // so recycled rows lose the previous one.
                if (viewType == ViewType.STANDARD) {
                    int background = R.drawable.tankstelle_item_background;
                    if (!ge_o_effnet) {
                        background = R.drawable.tankstelle_geschlossen_item_background;
                    } else if (hasPayDirect || tankstelle.hasCampaign()) {
                        background = R.drawable.tankstelle_item_background_payment;
                    }
                    viewHolder.itemView.setBackground(ContextCompat.getDrawable(activity, background));
                }


                // As with charging stations, touching the handle starts a drag.
                viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        listener.onStartDrag(holder);
                        return true;
                    }
                });

                // A long press on the row starts a drag only in selection mode with drag enabled.
                // Otherwise the listener is cleared for recycled holders.
                if (listener.isSelecting() && listener.isDragEnabled()) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onStartDrag(holder);
                            return true;
                        }
                    });
                } else {
                    holder.itemView.setOnLongClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the header and the ad.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position. RecyclerView uses item ids only when stable ids are
        // enabled.
        return 0;
    }

    public void setEditMode(boolean editMode) {
        // Only stored. `isEditMode` reads it back.
        this.editMode = editMode;
    }

    public void setAdEnabled(boolean adEnabled) {
        // Does not touch the list itself. The ad appears or disappears on the next `arrangeList`
        // or purchase callback, and this can also turn ads back on after MIRRORLINK disabled them.
        this.adEnabled = adEnabled;
    }
}
