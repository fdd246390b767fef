/*
 * Shows the detail screen for one fuel station and fills it from two sources: the station object
 * passed in the fragment arguments, and a StationDetail held by a per-fragment view model.
 * onCreateView reads the station and fuel type id from the arguments, gets or creates the
 * TankstellenDetailViewModel, wires click listeners and the map, and fills the views once with
 * whatever detail is cached. onResume then asks the repository for a fresh detail. updateDetails
 * is the single place that maps a station and an optional detail onto DetailViews. The view tree
 * is kept in cachedView and returned again on later onCreateView calls.
 */
package de.lansavia.clevertanken.fragments;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.ChangeBounds;
import android.support.transition.ChangeTransform;
import android.support.transition.Explode;
import android.support.transition.TransitionSet;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import d.a.b.B;
import d.a.b.C;
import d.a.b.x;
import d.a.b.y;
import d.b.g.j.u;

import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.model.OpeningHours;
import de.lansavia.clevertanken.base.model.PaymentMethod;
import de.lansavia.clevertanken.base.model.Price;
import de.lansavia.clevertanken.base.model.RegularOpeningTime;
import de.lansavia.clevertanken.base.model.Services;
import de.lansavia.clevertanken.base.model.StationDetail;
import de.lansavia.clevertanken.base.model.Tankstelle;
import de.lansavia.clevertanken.base.model.Weekday;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.models.Favoriten;
import de.lansavia.clevertanken.views.OpeningTimeView;
import de.lansavia.clevertanken.views.ParallaxScrollView;
import de.lansavia.clevertanken.views.PaymentFlowLayout;
import de.lansavia.clevertanken.views.ServiceFlowLayout;

import app.core.common.adapter.PriceListAdapter;
import app.core.common.base.AppLogger;
import app.core.common.base.location.LocationProvider;
import app.core.common.base.repository.ResourceWrapper;
import app.core.common.base.repository.StationRepository;
import app.core.common.base.ui.BaseFragment;
import app.core.common.base.util.AnalyticsTracker;
import app.core.common.base.util.FormatUtils;
import app.core.common.listener.FavoriteClickListener;
import app.core.common.listener.BackClickListener;
import app.core.common.listener.MenuClickListener;
import app.core.common.listener.MtsClickListener;
import app.core.common.listener.FeedbackClickListener;
import app.core.common.listener.StationDetailObserver;
import app.core.common.listener.StationFetchObserver;
import app.core.common.listener.MapReadyCallback;
import app.core.common.listener.OpeningTimeComparator;
import app.core.common.controller.DetailController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class TankstellenDetailFragment extends BaseFragment implements ParallaxScrollView.OnScrollChangedListener {

    /**
     * Used as the log tag and as the key passed to the activity's showLoading.
     */
    public static final String TAG = "TankstellenDetailFragment";

    /**
     * View lookups and priceAdapter are created in onCreateView, so they are null before the first
     * view is built.
     */
    public DetailViews views;
    public PriceListAdapter priceAdapter;

    /**
     * Fetched through Favoriten.getInstance in onCreateView; toggleFavorite relies on it being
     * set.
     */
    public Favoriten favoriten;
    /**
     * Set in onCreate by casting the host, so this fragment can only be hosted by a
     * CleverTankenActivity.
     */
    public CleverTankenActivity activity;
    /**
     * Set in onCreateView before any listener or updateDetails call that reads it.
     */
    public TankstellenDetailViewModel viewModel;
    /**
     * Read by toggleFavorite after the favorite state has changed; nothing in this class assigns
     * it.
     */
    public DetailController detailController;

    /**
     * The first inflated view tree, kept so that returning to this fragment reuses the filled
     * views instead of rebuilding them.
     */
    public View cachedView;

    /**
     * Treats null, the empty string and any text that trims to "null" as missing. For example, "
     * null " gives false, but "   " gives true because its trimmed form is empty, not "null".
     */
    public static boolean isValidText(String text) {
        return !(text == null || text.isEmpty() || text.trim().equals("null"));
    }

    /**
     * Null until onCreateView has finished once.
     */
    @Override
    public View getContentView() {
        return cachedView;
    }

    /**
     * Both transitions are set here, before any view exists, so they are in place for the first
     * entry animation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (CleverTankenActivity) getActivity();

        setEnterTransition(new Explode());
        setSharedElementEnterTransition(new StationTransition());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the view created before
        View view = inflater.inflate(R.layout.fragment_station_detail, container, false);
        // After the first call, every later call returns the stored tree and skips all setup
        // below, so listeners, observers and the map fragment are attached only once.
        if (cachedView != null) {
            return cachedView;
        }

        // Set up views
        views = new DetailViews(view);
        // The fragment itself receives scroll changes through the OnScrollChangedListener it
        // implements.
        views.scrollView.setOnScrollChangedListener(this);
        // The adapter fills pricesLayout; updateDetails reaches into its prices, container,
        // recycledViews and activeViews fields directly.
        priceAdapter = new PriceListAdapter(views.pricesLayout);

        favoriten = Favoriten.getInstance(getContext());

        // add map fragment
        SupportMapFragment mapFragment = new SupportMapFragment();
        // The SupportMapFragment is added as a child of this fragment, into detailMapContainer,
        // through a transaction from the child fragment manager.
        d.b.g.a.c_2 transaction = (d.b.g.a.c_2) getChildFragmentManager().a();
        transaction.a(R.id.detailMapContainer, mapFragment, null, 2);
        transaction.a();

        // Map ready callback
        mapFragment.a(new MapReadyCallback(this));

        // get arguments
        Tankstelle tankstelle = (Tankstelle) (mArguments != null ? mArguments.getParcelable("tankstellenKey") : null);
        // The station under "tankstellenKey" is required; without it the screen cannot be built,
        // so this fails fast.
        if (tankstelle == null) {
            throw new IllegalArgumentException("Tanktellen cannot be empty!");
        }

        // -1 is the "not given" sentinel, for both a missing argument bundle and a missing
        // "fuletype" entry, so a real fuel type id of -1 would also be rejected.
        int fuelTypeId = mArguments != null ? mArguments.getInt("fuletype", -1) : -1;
        if (fuelTypeId == -1) {
            throw new IllegalArgumentException("Fueltype Id cannot be empty!");
        }

        // Obtain the view model from the fragment's view model store
        Activity hostActivity = getActivity();
        // A view model cannot be obtained for a fragment with no host, because the application
        // object comes from the host activity.
        if (hostActivity == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for detached fragment");
        }
        Application application = hostActivity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        // y.a is created lazily from the application and then shared by every later call.
        if (y.a == null) {
            y.a = new y(application);
        }
        y factory = y.a;
        // The store is taken from this fragment directly when it is an instance of C, otherwise it
        // is looked up through a helper on this fragment.
        B store;
        if (this instanceof C) {
            store = ((d.a.b.f_2) (Object) this).b;
        } else {
            store = d.a.b.f_2.a.b(this).b;
        }
        // getCanonicalName returns null for local and anonymous classes, which is why such classes
        // are rejected here.
        String canonicalName = TankstellenDetailViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The cache key joins a fixed prefix with the class's canonical name, so each fragment
        // store holds one TankstellenDetailViewModel.
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        // A model already in the store is reused, so the view model and its LiveData survive a
        // rebuilt view as long as the store does.
        x model = store.a.get(key);
        if (!TankstellenDetailViewModel.class.isInstance(model)) {
            model = factory.a(TankstellenDetailViewModel.class);
            x previous = store.a.put(key, model);
            // If a different object was stored under the same key, it is replaced, and a() is
            // called on the displaced object.
            if (previous != null) {
                previous.a();
            }
        }
        viewModel = (TankstellenDetailViewModel) model;
        // setStation must run before getDetail and fetchDetail, because it sets the station and
        // the LiveData that those methods use.
        viewModel.setStation(tankstelle, fuelTypeId);
        // The observer is registered with this fragment as its owner, so updates are tied to the
        // fragment's lifecycle.
        viewModel.getDetail().a(this, new StationDetailObserver(this));

        // click listeners
        views.backButton.setOnClickListener(new BackClickListener(this));
        // Menu button
        views.menuButton.setOnClickListener(new MenuClickListener(this));
        // MTS button
        views.mtsButton.setOnClickListener(new MtsClickListener(this, tankstelle));
        // Feedback button
        views.feedbackButton.setOnClickListener(new FeedbackClickListener(this, tankstelle));
        // Favorite listeners
        FavoriteClickListener favoriteClickListener = new FavoriteClickListener(this);
        // The container and the button share one listener, so tapping either one does the same
        // thing.
        views.favoriteButtonContainer.setOnClickListener(favoriteClickListener);
        views.favoriteButton.setOnClickListener(favoriteClickListener);

        // Setup price graph
        StationDetailGraphFragment priceGraphFragment = (StationDetailGraphFragment) getChildFragmentManager().a(R.id.fragment_station_detail_price_graph);
        // The graph fragment is looked up by id among child fragments and is only loaded if it
        // exists in the inflated layout.
        if (priceGraphFragment != null) {
            priceGraphFragment.loadStation(tankstelle.getId(), fuelTypeId);
        }

        // Fills the views right away with the current cached detail, which may be null; in that
        // case the opening-time and price placeholders are shown until a detail arrives.
        updateDetails(tankstelle, viewModel.detailLiveData.a());
        // Transition names for the shared elements
        u.a.a(views.contentLayout, "background" + tankstelle.getId());
        // Each transition name joins a fixed prefix with the station id, so the names are unique
        // per station; for station 42 the name view gets "name42". Shared-element transitions pair
        // views by these names.
        u.a.a(views.favoriteIcon, "favorit" + tankstelle.getId());
        u.a.a(views.nameText, "name" + tankstelle.getId());
        u.a.a(views.streetText, "strasse" + tankstelle.getId());
        u.a.a(views.plzText, "plz" + tankstelle.getId());
        u.a.a(views.distanceText, "entfernung" + tankstelle.getId());
        u.a.a(views.separator, "separator" + tankstelle.getId());

        // Stored only after all setup has succeeded, so an exception above leaves cachedView null
        // and the next call tries again.
        cachedView = view;
        return view;
    }

    /**
     * Runs on every resume, so tracking and a fresh fetch happen each time the screen comes back,
     * not only on the first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.d(TAG, "onResume");

        // Both trackers are fed string resource ids, not literal texts.
        InfoOnlineManager.track(getContext(), R.string.IVW_Kategorie_Tankstellen_Details, R.string.IVW_Kommentar_Tankstellen_Details);
        AnalyticsTracker.trackPageView(getContext(), R.string.ga_page_view_tankstelle_details);

        // No detail available yet
        if (viewModel.detailLiveData.a() == null) {
            // The loading indicator is shown only when no detail is cached yet; with a cached
            // detail the old data stays visible while the fetch runs.
            activity.showLoading(TAG);
        }

        // fetchDetail returns a new LiveData from the repository on each call, which is observed
        // with this fragment as owner.
        viewModel.fetchDetail().a(this, new StationFetchObserver(this));
    }

    /**
     * Flips the favorite state by station id. The two detail buttons and the small list icon
     * switch together between the active and inactive drawables, so the three views always agree.
     */
    public void toggleFavorite(Tankstelle tankstelle) {
        if (!favoriten.isFavorite(tankstelle.getId())) {
            favoriten.addFavorite(activity, tankstelle);
            views.favoriteButton.setImageResource(R.drawable.ic_icon_favoriten_details_active);
            views.favoriteButtonIcon.setImageResource(R.drawable.ic_icon_favoriten_details_active);
            views.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriten.removeFavorite(activity, tankstelle);
            views.favoriteButton.setImageResource(R.drawable.ic_icon_favoriten_details);
            views.favoriteButtonIcon.setImageResource(R.drawable.ic_icon_favoriten_details);
            views.favoriteIcon.setVisibility(View.GONE);
        }

        // Called after both the stored state and the icons have changed, in either branch.
        detailController.onFavoriteChanged(tankstelle);
    }

    /**
     * Can be called many times. Each section first clears or hides its old content, so a repeated
     * call replaces data instead of appending. A null detail leaves only the station fields filled
     * and shows the placeholders.
     */
    public final void updateDetails(Tankstelle tankstelle, StationDetail detail) {
        // favorite icon
        List<Integer> favorites = Favoriten.getInstance(getContext()).getFavoriteIds();
        // The favorite icon is shown when the station id appears anywhere in the stored favorite
        // ids.
        views.favoriteIcon.setVisibility(favorites.indexOf(tankstelle.getId()) != -1 ? View.VISIBLE : View.GONE);

        // other station info
        views.nameText.setText((tankstelle.getMarke() != null && !tankstelle.getMarke().isEmpty() ? tankstelle.getMarke() : tankstelle.getDisplayName(getContext())));
        // The brand is preferred as the title; a null or empty brand falls back to the display
        // name.
        views.streetText.setText(tankstelle.getStrasse());
        // Postal code and city are combined by FormatUtils into one line.
        views.plzText.setText(FormatUtils.formatPostalCity(tankstelle.getPlz(), tankstelle.getStadt()));

        // distance
        LocationProvider locationProvider = LocationProvider.getInstance(activity.getApplicationContext());
        // The distance is formatted from the station's coordinates and the coordinates last held
        // by the shared LocationProvider.
        views.distanceText.setText(FormatUtils.formatDistance(tankstelle.getLatitude(), tankstelle.getLongitude(),
                locationProvider.getLatitude(), locationProvider.getLongitude()));

        // badges
        views.badgeContainer.removeAllViews();
        // Old badges are removed first. The megaphone badge is added only when the current price
        // exists and is flagged as an MTS price.
        if (tankstelle.getAktuellerPreis() != null && tankstelle.getAktuellerPreis().istMtsPreis()) {
            Context context = getContext();
            ViewGroup parent = views.badgeContainer;
            // The badge is skipped if badgeContainer was not found inside the separator view.
            if (parent != null) {
                // Megaphone badge for MTS prices
                ImageView imageView = new AppCompatImageView(context, null, 0);
                // The icon is tinted with the white colour resource and sized to 20 dp square,
                // converted to pixels for this context.
                imageView.setColorFilter(d.b.g.b.b_2.a(context, R.color.white));
                imageView.setImageResource(R.drawable.ic_icon_megaphon);
                parent.addView(imageView, new LinearLayout.LayoutParams((int) FormatUtils.dpToPx(context, 20f), (int) FormatUtils.dpToPx(context, 20f)));
            }
        }

        // opening times
        LinearLayout openingTimesContainer = views.openingTimesTable;
        // Opening hours come only from the detail, so both a missing detail and a detail without
        // hours lead to the placeholder.
        OpeningHours openingHours = detail != null ? detail.getOpeningHours() : null;
        if (openingHours == null) {
            views.openingTimesPlaceholder.setVisibility(View.VISIBLE);
        } else {
            Context context = openingTimesContainer.getContext();
            // The entries are copied into a new list so that sorting does not reorder the list
            // held by the detail.
            List<RegularOpeningTime> openingHoursEntries = new ArrayList<>(openingHours.getRegularOpen());
            // Only neighbouring entries can merge below, so this sort order decides which days end
            // up grouped together.
            Collections.sort(openingHoursEntries, new OpeningTimeComparator(this));

            // We need to find duplicate timeframes so we can group days which have the same opening times
            List<OpeningTimeView.OpeningTimeRange> openingTimesKeys = new ArrayList<>();
            // Index of the last range in openingTimesKeys; it stays equal to size minus one
            // because it is increased only when a range is added.
            int currentPos = -1;
            for (RegularOpeningTime openingTime : openingHoursEntries) {
                // Times are cut to at most five characters, so "06:00:00" becomes "06:00", and
                // shorter strings are kept whole. Only the hour and minute therefore decide
                // whether two days match.
                String startTime = openingTime.getOpeningAt().substring(0, Math.min(5, openingTime.getOpeningAt().length()));
                String endTime = openingTime.getClosingAt().substring(0, Math.min(5, openingTime.getClosingAt().length()));

                boolean isDuplicate = false;

                // Compare with the last range
                if (openingTimesKeys.size() != 0) {
                    // Only the most recent range is compared, not every range built so far.
                    OpeningTimeView.OpeningTimeRange range = openingTimesKeys.get(currentPos);
                    isDuplicate = range.openingAt.equals(startTime) && range.closingAt.equals(endTime);
                }

                // A matching day extends the last range only if its weekday id is 7 or less. For
                // example, Mon 06:00–22:00, Tue 06:00–22:00 and Sat 08:00–20:00 give two rows:
                // Mon–Tue and Sat.
                if (isDuplicate && openingTime.getWeekday().getId() <= 7) {
                    // extend the last range to this day
                    openingTimesKeys.get(currentPos).endDay = openingTime.getWeekday();
                } else {
                    // A new range starts and ends on the same day until later matching days extend
                    // it.
                    Weekday day = openingTime.getWeekday();
                    OpeningTimeView.OpeningTimeRange range = new OpeningTimeView.OpeningTimeRange();
                    range.startDay = day;
                    range.endDay = day;
                    range.openingAt = startTime;
                    range.closingAt = endTime;

                    openingTimesKeys.add(range);
                    ++currentPos;
                }
            }

            // The placeholder is hidden and old rows are removed before one OpeningTimeView per
            // range is added at full width.
            views.openingTimesPlaceholder.setVisibility(View.GONE);
            openingTimesContainer.removeAllViews();
            for (OpeningTimeView.OpeningTimeRange openingTime : openingTimesKeys) {
                OpeningTimeView view = new OpeningTimeView(context);
                view.setTime(openingTime);
                openingTimesContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // detail price
        if (detail == null) {
            // With no detail, the price list is left as it is and only the placeholder is shown.
            views.pricePlaceholder.setVisibility(View.VISIBLE);
        } else {
            views.pricePlaceholder.setVisibility(View.GONE);

            // Fill the price list, reusing recycled item views
            PriceListAdapter adapter = priceAdapter;
            // A null price list from the detail leaves the adapter's list empty, so no rows are
            // built.
            List<Price> prices = detail.getPrices();
            adapter.prices.clear();
            if (prices != null) {
                adapter.prices.addAll(prices);
            }
            // All item views already on screen move to the recycled queue and are handed out again
            // in queue order, so repeated updates inflate new rows only when there are more prices
            // than before.
            adapter.container.removeAllViews();
            adapter.recycledViews.addAll(adapter.activeViews);
            adapter.activeViews.clear();
            // Counts rows so the last one can hide its divider.
            int position = 0;
            for (Price price : adapter.prices) {
                View itemView;
                // A new row is inflated only when the queue is empty, and gets a ViewHolder stored
                // as its tag, which is read back for both reused and new rows.
                if (adapter.recycledViews.size() > 0) {
                    itemView = adapter.recycledViews.poll();
                } else {
                    itemView = LayoutInflater.from(adapter.context).inflate(R.layout.tankstelle_item_detail_price, adapter.container, false);
                    itemView.setTag(adapter.new ViewHolder(itemView));
                }
                PriceListAdapter.ViewHolder holder = (PriceListAdapter.ViewHolder) itemView.getTag();
                // isLast is computed before position is increased: with three prices, it is true
                // only when position is 2.
                boolean isLast = position == adapter.prices.size() - 1;
                position++;
                holder.fuelTypeText.setText(price.getFuelType().getName());
                // The price is handed to the view boxed as a Float.
                holder.priceView.setPrice(Float.valueOf(price.getPrice()));
                holder.mtsBadge.setVisibility(price.isMts() ? View.VISIBLE : View.GONE);
                holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
                adapter.container.addView(itemView);
            }

            // Price info
            DateTime latestChange = null;
            // Null timestamps are skipped; the first non-null value becomes the first candidate,
            // and later ones replace it only when c() against the current candidate is true.
            DateTime latestUpdate = null;
            for (Price price : adapter.prices) {
                if (price.getChangedAt() != null && (latestChange == null || price.getChangedAt().c(latestChange))) {
                    latestChange = price.getChangedAt();
                }

                if (price.getUpdatedAt() != null && (latestUpdate == null || price.getUpdatedAt().c(latestUpdate))) {
                    latestUpdate = price.getUpdatedAt();
                }
            }

            // Both timestamps go into one format string; "nie" is used for a timestamp no price
            // had.
            views.priceInfo.setText(activity.getResources().getString(R.string.tankstelle_detail_price_info,
                    latestChange != null ? f.j.b.a.f.e.a.a_2.a(latestChange) : "nie",
                    latestUpdate != null ? f.j.b.a.f.e.a.a_2.a(latestUpdate) : "nie"));
        }

        // payment methods flow
        views.paymentFlow.clear();
        // Without a detail, the payment flow is only cleared and the text keeps its last value.
        if (detail != null) {
            // Collects the names of methods that have no icon, each followed by ", ".
            StringBuilder sb = new StringBuilder();
            for (PaymentMethod paymentMethod : detail.getPaymentMethods()) {
                // Only the five ids listed here get an icon in the flow; any other id is listed by
                // name in the text instead.
                switch (paymentMethod.getId()) {
                    case 1: // Maestro
                        views.paymentFlow.addIcon(R.drawable.ic_maestro);
                        break;
                    case 3: // Diners Club
                        views.paymentFlow.addIcon(R.drawable.ic_dinersclub);
                        break;
                    case 7: // Mastercard
                        views.paymentFlow.addIcon(R.drawable.ic_mastercard);
                        break;
                    case 8: // Visa
                        views.paymentFlow.addIcon(R.drawable.ic_visa);
                        break;
                    case 9: // American Express
                        views.paymentFlow.addIcon(R.drawable.ic_americanexpress);
                        break;
                    default:
                        sb.append(paymentMethod.getName()).append(", ");
                }
            }

            // The flow is shown after all icons are added, even when none were added.
            views.paymentFlow.show();
            // Drops the final ", ": names "Bar" and "EC" build "Bar, EC, ", which is shown as
            // "Bar, EC". No names at all gives an empty text.
            views.paymentMethodsText.setText(sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "");
        }

        // services flow
        views.serviceFlow.clear();
        // Each true flag adds one label and icon, in the fixed order below.
        if (detail != null) {
            // The services object is used without a null check here and again below, so a detail
            // is expected to always carry one.
            Services services = detail.getServices();
            if (services.hasBabycareRoom()) {
                views.serviceFlow.addService("Babywickelraum", R.drawable.ic_babycareroom);
            }

            if (services.hasShower()) {
                views.serviceFlow.addService("Dusche", R.drawable.ic_shower);
            }

            if (services.hasBistro()) {
                views.serviceFlow.addService("Bistro", R.drawable.ic_bistro);
            }

            if (services.hasBakery()) {
                views.serviceFlow.addService("Backstation", R.drawable.ic_bakery);
            }

            if (services.hasATM()) {
                views.serviceFlow.addService("Geldautomat", R.drawable.ic_atm);
            }

            if (services.hasPressureCleaner()) {
                views.serviceFlow.addService("Hochdruckreiniger", R.drawable.ic_pressurecleaner);
            }

            if (services.hasChapel()) {
                views.serviceFlow.addService("Kapelle", R.drawable.ic_chapel);
            }

            if (services.hasChildCorner()) {
                views.serviceFlow.addService("Kinderecke", R.drawable.ic_childcorner);
            }

            if (services.hasKiosk()) {
                views.serviceFlow.addService("Kiosk", R.drawable.ic_kiosk);
            }

            if (services.hasConferenceRoom()) {
                views.serviceFlow.addService("Konferenzraum", R.drawable.ic_conferenceroom);
            }

            if (services.hasTruckWash()) {
                views.serviceFlow.addService("LKW Waschanlage", R.drawable.ic_truckwash);
            }

            if (services.hasMotel()) {
                views.serviceFlow.addService("Motel", R.drawable.ic_motel);
            }

            if (services.hasRestaurant()) {
                views.serviceFlow.addService("Restaurant", R.drawable.ic_restaurant);
            }

            if (services.hasSelfWash()) {
                views.serviceFlow.addService("Selbstwaschanlage", R.drawable.ic_selfwash);
            }

            if (services.hasShop()) {
                views.serviceFlow.addService("Shop", R.drawable.ic_shop);
            }

            if (services.hasWc()) {
                views.serviceFlow.addService("WC", R.drawable.ic_wc);
            }

            if (services.hasVacuumCleaner()) {
                views.serviceFlow.addService("Staubsauger", R.drawable.ic_vacuumcleaner);
            }

            if (services.isAutobahnStation()) {
                views.serviceFlow.addService("Autobahn Tankstelle", R.drawable.ic_autobahnstation);
            }

            if (services.isAutohof()) {
                views.serviceFlow.addService("Autohof", R.drawable.ic_autohof);
            }

            if (services.isHandicappedSuited()) {
                views.serviceFlow.addService("Behindertengerecht", R.drawable.ic_handicappedsuited);
            }

            if (services.isTruckStation()) {
                views.serviceFlow.addService("LKW Tankstelle", R.drawable.ic_truckstation);
            }

            // The workshop flag comes from the detail itself, not from its services.
            if (detail.hasGarage()) {
                views.serviceFlow.addService("Werkstatt", R.drawable.ic_hat_werkstatt);
            }

            // The flow is shown after all services are added, even when none were added.
            views.serviceFlow.show();
        }

        // service info (text view)
        boolean hasServiceInfo = views.serviceFlow.getChildCount() > 0;
        // Together with hasServiceInfo, these decide at the end whether the whole service section
        // is visible.
        boolean hasInfo = false;
        boolean hasHighway = false;

        // Without a detail, the service text, the highway views and the service container keep
        // their previous visibility.
        if (detail != null) {
            Services services = detail.getServices();

            // Add service info line by line
            StringBuilder sb = new StringBuilder();
            // Each part below is added as its own line ending in "\n"; counts of zero or less are
            // left out.
            if (services.getServiceTxt() != null && !services.getServiceTxt().isEmpty()) {
                sb.append(services.getServiceTxt() + "\n");
            }

            if (services.getAmountParkingSpots() > 0) {
                sb.append("Anzahl Parkplätze: ").append(services.getAmountParkingSpots()).append("\n");
            }

            if (services.getAmountGasPumps() > 0) {
                sb.append("Anzahl Zapfsäulen: ").append(services.getAmountGasPumps()).append("\n");
            }

            if (services.getAmountTruckParkingSpots() > 0) {
                sb.append("Anzahl LKW Parkplätze: ").append(services.getAmountTruckParkingSpots()).append("\n");
            }

            if (services.getAmountTruckGasPumps() > 0) {
                sb.append("Anzahl LKW Zapfsäulen: ").append(services.getAmountTruckGasPumps()).append("\n");
            }

            // A washing facility counts as present if its type text passes isValidText or the
            // station offers self-wash. It is merged with the unattended-pump flag into one of
            // three sentences.
            boolean hasWashSystem = isValidText(services.getTypWashingFacility()) || services.hasSelfWash();
            boolean hasUnattendedFillingSlot = detail.hasUnattendedFillingSystem();
            if (hasWashSystem && hasUnattendedFillingSlot) {
                sb.append("Diese Tankstelle hat einen Tankautomaten und eine Waschanlage.\n");
            } else if (hasWashSystem) {
                sb.append("Diese Tankstelle hat eine Waschanlage.\n");
            } else if (hasUnattendedFillingSlot) {
                sb.append("Diese Tankstelle hat einen Tankautomat.\n");
            }

            // Write list to UI
            if (sb.length() > 0) {
                // Each line ends with "\n", so the final character is cut: "Anzahl Zapfsäulen:
                // 8\n" is shown as "Anzahl Zapfsäulen: 8".
                hasInfo = true;
                views.serviceInfo.setVisibility(View.VISIBLE);
                views.serviceInfo.setText(sb.substring(0, sb.length() - 1)); // Remove new line
            } else {
                views.serviceInfo.setVisibility(View.GONE);
            }

            // Highway information
            List<String> highwayEntries = new ArrayList<>();

            // Check for nonnull and filled
            if (isValidText(services.getAutobahn1())) {
                // Values such as null, "" or "null" are skipped by isValidText.
                highwayEntries.add(services.getAutobahn1());
            }

            // Second highway if available
            if (isValidText(services.getAutobahn2())) {
                highwayEntries.add(services.getAutobahn2());
            }

            // Add to ui
            if (highwayEntries.size() > 0) {
                // One highway is shown alone; two are joined with " und ", as in "A8 und A9".
                String highway = highwayEntries.get(0);
                // Add more if we have 2 in our list
                if (highwayEntries.size() > 1) {
                    highway += " und " + highwayEntries.get(1);
                }

                hasHighway = true;
                views.highwayInfo.setVisibility(View.VISIBLE);
                views.highwayInfo.setText("Diese Tankstelle liegt nahe der " + highway);
            } else {
                views.highwayInfo.setVisibility(View.GONE);
            }

            // The container follows the highway text, so both are hidden together when there is no
            // highway.
            views.highwayContainer.setVisibility(hasHighway ? View.VISIBLE : View.GONE);

            // now at the end we know whether it is necessary to show the container
            views.serviceContainer.setVisibility(hasServiceInfo || hasInfo || hasHighway ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the chosen station, fuel type and the cached detail LiveData, so they outlive a
     * rebuilt fragment view. The repository is shared with everything that uses
     * StationRepository.instance.
     */
    public static class TankstellenDetailViewModel extends AndroidViewModel {

        /**
         * Shared singleton, created here on first use from the application context.
         */
        public StationRepository repository;
        public LiveData<StationDetail> detailLiveData;
        public Tankstelle station;
        public int fuelType;

        /**
         * The application context, not an activity, is passed to the repository, so the shared
         * instance does not hold on to a screen.
         */
        public TankstellenDetailViewModel(Application application) {
            super(application);
            Context applicationContext = application.getApplicationContext();
            if (StationRepository.instance == null) {
                StationRepository.instance = new StationRepository(applicationContext);
            }
            repository = StationRepository.instance;
        }

        /**
         * Null until setStation has been called.
         */
        public LiveData<StationDetail> getDetail() {
            return detailLiveData;
        }

        public Tankstelle getStation() {
            return station;
        }

        /**
         * Uses station and fuelType from setStation; calling it first fails on the null station.
         */
        public LiveData<ResourceWrapper.Resource<StationDetail>> fetchDetail() {
            return repository.fetchStationDetail(station.getId(), fuelType);
        }

        /**
         * Calling it again replaces detailLiveData. Observers attached to the earlier LiveData
         * stay on that object.
         */
        public void setStation(Tankstelle station, int fuelType) {
            this.station = station;
            this.fuelType = fuelType;

            detailLiveData = repository.getStationDetail(this.station.getId(), fuelType);
        }
    }

    /**
     * Looks up every view once from the inflated layout. Some views are searched inside baseItem
     * or separator rather than the whole tree, so those two parents must exist in the layout.
     */
    public class DetailViews {
        public final View contentLayout;
        public final ImageView favoriteIcon;
        public final TextView nameText;
        public final TextView plzText;
        public final TextView streetText;
        public final TextView distanceText;
        public final TextView paymentMethodsText;
        public final LinearLayout badgeContainer;
        public final LinearLayout openingTimesTable;
        public final LinearLayout pricesLayout;
        public final TextView priceInfo;
        public final View baseItem;
        public final View separator;
        public final ImageButton backButton;
        public final ImageButton menuButton;
        public final View mtsButton;
        public final View feedbackButton;
        public final View favoriteButtonContainer;
        public final ImageView favoriteButton;
        public final ImageView favoriteButtonIcon;
        public final ParallaxScrollView scrollView;
        public final View mapContainer;
        public final PaymentFlowLayout paymentFlow;
        public final ViewGroup serviceContainer;
        public final ServiceFlowLayout serviceFlow;
        public final TextView serviceInfo;
        public final View openingTimesPlaceholder;
        public final View pricePlaceholder;
        public final View highwayContainer;
        public final TextView highwayInfo;

        public DetailViews(@NonNull View view) {
            favoriteButton = view.findViewById(R.id.btn_favorite);
            openingTimesTable = view.findViewById(R.id.table_opening_times);
            pricesLayout = view.findViewById(R.id.layoutPrices);
            priceInfo = view.findViewById(R.id.tvPreiseInfo);
            baseItem = view.findViewById(R.id.tankstellen_item_base);
            contentLayout = view.findViewById(R.id.linearLayout);
            separator = view.findViewById(R.id.tankstellen_item_seperator);
            // These views live inside the base item, so ids that also occur elsewhere in the
            // layout still resolve to the item's own views.
            favoriteIcon = baseItem.findViewById(R.id.iv_favorit);
            nameText = baseItem.findViewById(R.id.tv_name);
            plzText = baseItem.findViewById(R.id.tv_plz);
            streetText = baseItem.findViewById(R.id.tv_strasse);
            distanceText = baseItem.findViewById(R.id.tv_entfernung);
            // The badge container is searched only inside the separator view.
            badgeContainer = separator.findViewById(R.id.badgeContainer);
            paymentMethodsText = view.findViewById(R.id.tvZahlungsMittel);
            backButton = view.findViewById(R.id.btn_back);
            menuButton = view.findViewById(R.id.btn_menu);
            mtsButton = view.findViewById(R.id.btnMTS);
            feedbackButton = view.findViewById(R.id.btnFeedback);
            favoriteButtonContainer = view.findViewById(R.id.btnFavorite);
            favoriteButtonIcon = view.findViewById(R.id.btnFavoriteIcon);
            scrollView = view.findViewById(R.id.scrollView);
            mapContainer = view.findViewById(R.id.detailMapContainer);
            paymentFlow = view.findViewById(R.id.paymentFlowContainer);
            serviceContainer = view.findViewById(R.id.serviceContainer);
            serviceFlow = view.findViewById(R.id.layout_service);
            serviceInfo = view.findViewById(R.id.tvServiceInfo);
            openingTimesPlaceholder = view.findViewById(R.id.containerOpeningTimesPlaceholder);
            pricePlaceholder = view.findViewById(R.id.pricePlaceholder);
            highwayContainer = view.findViewById(R.id.containerHighway);
            highwayInfo = view.findViewById(R.id.tvHighway);
        }
    }

    /**
     * Used as the shared-element enter transition in onCreate, so views with matching transition
     * names animate their size, position and transform together.
     */
    public static class StationTransition extends TransitionSet {

        public StationTransition() {
            // ORDERING_TOGETHER is passed so that the two transitions added below run at the same
            // time rather than one after the other.
            b(ORDERING_TOGETHER);
            a(new ChangeBounds());
            a(new ChangeTransform());
        }
    }
}
