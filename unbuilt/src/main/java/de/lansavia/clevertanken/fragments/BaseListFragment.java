/*
 * Abstract list screen that shows records of type T (stations or favorites) in a RecyclerView
 * through a TankstellenAdapter, with pull-to-refresh, sorting and an edit mode for reordering and
 * grouping favorites. Subclasses supply the backend load, the record class, the favorites provider
 * and the response object. requestData calls loadFromBackend, records timestamps and either
 * reports the started request to the activity or updates the empty text and swipe state.
 * sortEntries reorders the items list and posts applyAdapterData to the main thread. Setup order
 * matters: H0 sets activity and filterProvider, K0 builds the adapter and touch helper that O0
 * attaches to the view, and f1 decides from several flags whether to reload.
 */
package de.lansavia.clevertanken.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.BaseCleverTankenActivity.RequestResult;
import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.CleverTankenDealsActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.adapter.TankstellenAdapter;
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse;
import de.lansavia.clevertanken.backend.tanken.model.comparator.DistanceComparator;
import de.lansavia.clevertanken.backend.tanken.model.comparator.NameComparator;
import de.lansavia.clevertanken.backend.tanken.model.comparator.PriceComparator;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider;
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group;
import de.lansavia.clevertanken.backend.tanken.model.filter.FilterProvider;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasCampaign;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.base.animation.CouponController;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.coupon.CouponAnimationLayout;
import de.lansavia.clevertanken.broadcast.TankstellenBroadcastReceiver;

import drive.DriveManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.AppLogger;

import model.Station;

import screens.DealsScreen;

import settings.AppPreferences;

import touch.DragTouchCallback;
import touch.TouchListener;

import ui.BaseFragment;

/**
 * Zeigt eine Liste der Tankstellen an.
 */
public abstract class BaseListFragment<T extends HasId & HasPrice & HasCampaign> extends BaseFragment
{
	/**
	 * Receives callbacks from the adapter and routes them to this fragment. It stores the tapped
	 * item and its views in shared fields that the context menu and subclasses read later, and it
	 * answers the adapter's questions about edit and drag state.
	 */
	private class TankstellenAdapterListener implements TankstellenAdapter.ItemListener<T>
	{

		@Override
		public void onItemRemoved()
		{
			// Re-evaluating the empty text means removing the last entry shows the hint; the
			// keyboard is closed in case a text field still has focus.
			refreshDisplay();
			hideKeyboard();
		}

		@Override
		public void onItemClick(T item, View[] views)
		{
			// The selection is stored before the drag check, so a context menu opened later still
			// sees the tapped item even when the click itself is ignored.
			selectedItem = item;
			selectedViews = views;
			// only click if not dragging
			if (item != null & !CouponAnimationLayout.dragged)
			{
				// Under ViewType.MIRRORLINK the item is cast straight to Station, so in that mode
				// T must be a Station subtype.
				if (activity.getViewType() == ViewType.MIRRORLINK)
				{
					// dispatch click action immediately in Mirrorlink mode
					activity.showStationDetails((Station) selectedItem);
				} else
				// open the context menu of the list
					activity.openContextMenu(recyclerView);
			}

		}

		@Override
		public void onContextMenu(T item, ContextMenu menu, View v, View[] views, ContextMenu.ContextMenuInfo menuInfo)
		{
			// In MIRRORLINK mode the selection fields are left as they were, so a long press sets
			// no context menu data.
			if (activity.getViewType() == ViewType.MIRRORLINK)
			{
				// handling context menu will be disabled
			} else
			{
				selectedItem = item;
				selectedViews = views;
			}

		}

		/**
		 * Passes the holder to touchHelper, which K0 builds around selectionHelper, so K0 must
		 * have run before any drag starts.
		 */
		@Override
		public void onStartDrag(RecyclerView.b0_2 viewHolder)
		{
			// start dragging using ItemTouchHelper
			touchHelper.H(viewHolder);
		}

		@Override
		public boolean isSelecting()
		{
			// editMode is static, so every list instance reports the same selecting state.
			return editMode;
		}

		@Override
		public boolean isDragEnabled()
		{
			// Dragging is offered only while the host activity is in favorites mode, and is off
			// when no activity is attached.
			return isHostConnected();
		}
	}

	/**
	 * Touch callback behind DragTouchCallback. Taps on Group entries go back to the adapter, taps
	 * on records of the subclass's record class become the selection, and moves are delegated to
	 * the adapter, whose result is returned unchanged.
	 */
	private class TankstellenListTouchCallback implements TouchListener
	{
		@Override
		public void onItemClicked(int position)
		{
			// position indexes adapter.getItems(), which can hold Group entries as well as
			// records; entries of any other class are ignored.
			Object o = adapter.getItems().get(position);
			if (o instanceof Group)
			{
				adapter.onItemClicked(position);
			} else if (getRecordClass().isInstance(o))
			{
				// The unchecked cast is guarded by getRecordClass().isInstance, so the record
				// class must be T or a subtype of it.
				selectedItem = (T) o;
				onItemSelected();
			}
		}

		@Override
		public boolean onItemMoved(int fromPosition, int toPosition)
		{
			return adapter.onItemMoved(fromPosition, toPosition);
		}
	}

	/**
	 * Reasons shown in the empty-text view. A null loadError means no error and lets showLoadError
	 * fall back to the favorites hints.
	 */
	public enum DataLoadError
	{
		FAILED_REQUEST,
		NO_PERMISSION
	}

	public static final String logTag = BaseListFragment.class.getSimpleName();

	/**
	 * Shared by all instances. toggleEditMode flips it, and h1 resets it to false before toggling
	 * when a deals favorites list had edit mode saved.
	 */
	public static boolean editMode = false;
	/* Instanzen der Klasse */
	private static List<BaseListFragment> instances = new ArrayList<>();

	/**
	 * Displayed entries in their current sort order. Magic sort, add and remove clear it and
	 * refill it from the response entries; it is handed to the adapter in K0 and again in
	 * applyAdapterData.
	 */
	protected final List<T> items = new ArrayList<>();

	/**
	 * Search-parameter change stamp captured at the last successful request; f1 forces a full
	 * reload when the activity reports a newer stamp.
	 */
	private long lastLoadTime;
	/**
	 * Backend result whose entries keep the server order. Magic sort restores items from it, and
	 * initResponse must set it before addFavorite adds to it.
	 */
	protected BaseResponse<T> response = null;
	protected TankstellenAdapter<T> adapter;
	protected BaseCleverTankenActivity activity;
	protected FilterProvider filterProvider;
	protected T selectedItem;
	protected View[] selectedViews;
	protected boolean favoritesOnly;
	/**
	 * While false, logRefreshEvent skips its next call and sets this, so only later sorts are
	 * logged as refreshes.
	 */
	private boolean refreshStarted = false;
	/**
	 * Reload flags consumed in f1: doReload asks for a request, fullReload is passed as the force
	 * argument of requestData, and both are cleared once the request is made.
	 */
	private boolean doReload = true;
	/**
	 * Restored from saved state in K0 and cleared by refreshBannerIfNeeded after the banner offset
	 * is toggled.
	 */
	private boolean refreshBanner = false;
	private boolean fullReload = true;

	private SwipeRefreshLayout swipeRefresh;
	private TextView emptyText;
	/**
	 * Set for all instances through setForceReloadForAll. f1 turns it into a full reload, and a
	 * successful requestData clears it.
	 */
	private boolean forceReload;
	/**
	 * Set by onDataChanged while the broadcast receiver is not registered, so the change is
	 * applied on the next f1 instead of being lost.
	 */
	public boolean pendingRefresh;
	protected FloatingActionButton editButton;
	protected FloatingActionButton addButton;
	/**
	 * Set for all instances through setReloadPendingForAll. It is cleared by f1 or by a successful
	 * request.
	 */
	private boolean reloadPending;
	/**
	 * True between registration of the broadcast receiver in h1 and its removal in i1.
	 */
	private boolean receiverRegistered = false;

	private TankstellenBroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;

	protected RecyclerView recyclerView;

	/**
	 * Built in K0 around selectionHelper and attached to the RecyclerView in O0.
	 */
	private androidx.recyclerview.widget.j_2 touchHelper;

	/**
	 * K0 and setFavoritesOnly enable dragging only for favorites lists in edit mode;
	 * toggleEditMode sets it to the new editMode.
	 */
	private DragTouchCallback selectionHelper;

	private TankstellenAdapter.ItemListener<T> adapterListener = new TankstellenAdapterListener();
	private TouchListener touchCallback = new TankstellenListTouchCallback();

	/**
	 * The last error passed to showLoadError. refreshDisplay reuses it, so an error hint stays
	 * until showLoadError is called with another value.
	 */
	private DataLoadError loadError;

	private View rootView;

	/**
	 * Reports the host activity's favorites mode, and false once S0 has cleared the activity.
	 */
	public boolean isHostConnected()
	{
		if (activity != null)
		{
			return activity.isFavoritesMode();
		} else
		{
			return false;
		}
	}

	/**
	 * Takes the context as the host activity, so it must be a BaseCleverTankenActivity or the cast
	 * throws. The FilterProvider comes from the activity if it implements one, else from the
	 * Fragment returned by T(); with neither, IllegalArgumentException is thrown. The instance
	 * then joins the static instances list, from which S0 removes it.
	 */
	@Override
	public void H0(Context context)
	{
		super.H0(context);
		activity = (BaseCleverTankenActivity) context;
		if (activity instanceof FilterProvider)
		{
			filterProvider = ((FilterProvider) activity);
		}
		if (filterProvider == null)
		{
			Fragment parent = T();
			if (parent != null && parent instanceof FilterProvider)
			{
				filterProvider = (FilterProvider) parent;
			}
		}
		if (filterProvider == null)
		{
			throw new IllegalArgumentException("Tankstellen Fragment: Parent Activity or Fragment needs to implement FilterProvider");
		}

		instances.add(this);
	}

	/**
	 * Creates the broadcast receiver, the intent filter, the adapter and the touch helpers. The
	 * adapter and drag state depend on favoritesOnly, so its value is settled here before they are
	 * built.
	 */
	@Override
	public void K0(Bundle savedInstanceState)
	{
		super.K0(savedInstanceState);

		broadcastReceiver = new TankstellenBroadcastReceiver(this, activity.getViewType());

		// Intent Filter registrieren
		intentFilter = new IntentFilter();
		intentFilter.addAction("action_do_reload");
		intentFilter.addAction("action_favorites_changed");
		intentFilter.addAction("action_sort_magic");
		intentFilter.addAction("action_sort_price");
		intentFilter.addAction("action_sort_name");
		intentFilter.addAction("action_sort_distance");
		intentFilter.addAction("action_add_favorite");
		intentFilter.addAction("action_remove_favorite");
		intentFilter.addAction("action_refresh_complete");
		intentFilter.addAction("action_toggle_show_favorites_on");
		intentFilter.addAction("action_toggle_show_favorites_off");

		// wiederherstellen
		if (savedInstanceState != null)
		{
			favoritesOnly = savedInstanceState.getBoolean("state_favorites_only");
			refreshBanner = savedInstanceState.getBoolean("state_refresh_banner");
		}

		if (this.B() != null)
		{
			if (this.B().containsKey("favorites_only"))
			{
				favoritesOnly = this.B().getBoolean("favorites_only", false);
			}
		}

		// The host's favorites mode wins over the saved and argument values read above.
		favoritesOnly = activity.isFavoritesMode();

		if (savedInstanceState != null)
		{
			doReload = savedInstanceState.getBoolean("state_do_reload", true);
		}

		// The save, delete-group and dataset-changed actions are received only by favorites lists.
		if (favoritesOnly)
		{
			intentFilter.addAction("action_save_favorites");
			intentFilter.addAction("action_delete_group");
			intentFilter.addAction("action_notify_dataset_changed");
		}

		// The adapter receives favoritesOnly twice, once negated, so the value must be final for
		// this instance here; setFavoritesOnly does not rebuild the adapter.
		adapter = new TankstellenAdapter<>(activity, filterProvider, items, adapterListener, !favoritesOnly,
				getFavoritesProvider(), getRecordClass(),
				favoritesOnly, activity.getViewType());

		selectionHelper = new DragTouchCallback(touchCallback);
		touchHelper = new androidx.recyclerview.widget.j_2(selectionHelper);

		// Dragging starts enabled only for favorites lists that are already in the static edit
		// mode.
		if (favoritesOnly)
		{
			selectionHelper.setDragEnabled(editMode);
		} else
		{
			selectionHelper.setDragEnabled(false);
		}

	}

	/**
	 * Aktualisiert den Banner in der Liste, wenn dies vorgemerkt oder erzwungen ist.
	 */
	public void refreshBannerIfNeeded(boolean force)
	{
		// Runs only when a banner refresh was flagged or force is true. It also waits for an
		// attached adapter and a loaded response, leaving refreshBanner set if either is missing,
		// so a later call can retry.
		if (!refreshBanner && !force)
			return;
		if (recyclerView != null && recyclerView.getAdapter() != null && response != null)
		{
			AppLogger.debug(logTag, "REFRESHING BANNER");
			((TankstellenAdapter) recyclerView.getAdapter()).toggleTypeOffset();
			refreshBanner = false;
		}
	}

	/**
	 * Looks the SwipeRefreshLayout up from o0() when the field is not set yet, and does nothing if
	 * neither source provides one.
	 */
	public void stopSwipeRefresh()
	{
		if (swipeRefresh == null && o0() != null)
			swipeRefresh = (SwipeRefreshLayout) o0().findViewById(R.id.swipeRefreshLayout);
		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(false);
	}

	/**
	 * Only favorites lists with a non-empty response are changed. The first entry with the id is
	 * removed from the response, then items is rebuilt and resorted. The method returns true in
	 * that case even when no entry had the id, and false for other lists or a missing or empty
	 * response.
	 */
	public boolean removeFavoriteById(int id)
	{
		if (favoritesOnly)
		{
			if (response != null && response.getEntries().size() > 0)
			{
				T removedTankstelle = null;
				for (T tankstelle : response.getEntries())
				{
					if (tankstelle.getId() == id)
					{
						removedTankstelle = tankstelle;
						break;
					}
				}
				if (removedTankstelle != null)
				{
					response.getEntries().remove(removedTankstelle);
				}
				items.clear();
				items.addAll(response.getEntries());
				sortByActiveFilter();
				refreshDisplay();

				return true;
			}
		}
		return false;
	}

	/**
	 * Inflates the list layout, wires pull-to-refresh, attaches the touch helper and adapter from
	 * K0 to the RecyclerView and sets up the edit and add buttons, which are hidden unless
	 * favoritesOnly is set.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View O0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_tankstelle, container, false);

		AppLogger.debug(logTag, "ON CREATE VIEW");

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setColorSchemeResources(R.color.vis7_metallic_grey,
				R.color.vis7_silver_grey, R.color.vis7_metallic_grey, R.color.vis7_silver_grey);

		// A swipe goes through refreshData, which may switch tabs instead of loading.
		swipeRefresh.setOnRefreshListener(() -> refreshData());
		editButton = (FloatingActionButton) rootView.findViewById(R.id.btnEdit);
		addButton = (FloatingActionButton) rootView.findViewById(R.id.btnAdd);

		emptyText = (TextView) rootView.findViewById(R.id.tv_keine_ergebnisse);
		if (!favoritesOnly)
		{
			editButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		}

		// RecyclerView erstellen und mit dem Adapter füllen
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setLongClickable(false);

		LinearLayoutManager llm = new LinearLayoutManager(w());
		llm.A2(LinearLayoutManager.VERTICAL);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(llm);

		// touchHelper from K0 is attached here, so K0 must have run first.
		touchHelper.m(recyclerView);

		recyclerView.setAdapter(adapter);

		// beim Scrollen die Aktivität benachrichtigen und die Tastatur schließen
		recyclerView.l(new RecyclerView.s_2()
		{

			// Any scroll state change notifies the activity and closes the keyboard.
			@Override
			public void a(RecyclerView recyclerView, int newState)
			{
				activity.onListScrolled();
				hideKeyboard();
			}

		});

		editButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passing false means empty group names block leaving edit mode with a message
				// instead of being dropped.
				toggleEditMode(false);
			}
		});
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When adapter.i() returns 0, a toast is shown and no group is added. Otherwise
				// the new Group's index is set to adapter.i(), and after adding, the list scrolls
				// to position adapter.i() - 1.
				if (adapter.i() == 0)
				{
					Toast.makeText(E(), R.string.add_at_leat_one_favorite_to_add_a_group,
							Toast.LENGTH_LONG)
							.show();
					return;
				}
				Group group = new Group();
				group.setIndex(adapter.i());
				adapter.addFavoriteGroup(group);
				recyclerView.v1(adapter.i() - 1);
				refreshDisplay();
			}
		});

		L1(recyclerView);

		return rootView;
	}

	/**
	 * The window token comes from the activity's focused view; with nothing focused the call is
	 * skipped. An attached activity is required.
	 */
	private void hideKeyboard()
	{
		// hide keyboard if open
		if (activity.getCurrentFocus() != null)
			((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					activity
							.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void P0()
	{
		super.P0();
	}

	/**
	 * Ends any request indicator for this screen, then drops the activity and filter references
	 * and the static registration, so the static setters no longer reach this instance.
	 */
	@Override
	public void S0()
	{
		super.S0();
		activity.onRequestEnded(getScreenName());
		activity = null;
		filterProvider = null;
		instances.remove(this);
	}

	/**
	 * Läd die Daten neu
	 */
	private void refreshData()
	{

		// When the host searches favorites but this list is not the favorites list, the pull
		// switches to tab 1 and stops the spinner instead of loading; otherwise it reloads.
		// onRefreshDone runs in both cases.
		if (activity.getSuchMethode() == SuchMethode.FAVORITEN && !favoritesOnly)
		{
			activity.switchTab(1);
			stopSwipeRefresh();
		} else
		{
			reloadData(true);
		}
		onRefreshDone();

	}

	/**
	 * Lädt die Daten neu und beendet die Swipe-Animation, wenn die Anfrage nicht gestartet wurde.
	 */
	public void reloadData(final boolean useCurrentLocation)
	{
		// The flag goes in as isForce, and the activity is not notified of the request start. On
		// any result other than OK, the spinner is stopped here.
		RequestResult result = requestData(useCurrentLocation, false, false);
		if (result != RequestResult.OK)
		{
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Ruft die Daten neu ab.
	 */
	protected abstract RequestResult loadFromBackend(boolean useCurrentLocation, boolean useSelected);

	/**
	 * Maps the provider's active filter to a sort; any value other than PREIS, ALPHABET or DISTANZ
	 * keeps response order through sortByMagic.
	 */
	public void sortByActiveFilter()
	{
		switch (filterProvider.getActiveFilter())
		{
			case PREIS:
				sortByPrice();
				break;
			case ALPHABET:
				sortByName();
				break;
			case DISTANZ:
				sortByDistance();
				break;
			default:
				sortByMagic();
		}
	}

	/**
	 * Fügt die Daten in das Recyclerview ein.
	 */
	private void applyAdapterData()
	{
		// Banners are shown only outside favorites lists, and the list campaign is passed only
		// when a response exists.
		adapter.setShowBanner(!favoritesOnly);
		adapter.setItems(items, response != null ? response.getListCampaign() : null);
	}

	/**
	 * Ist ein Update notwendig? Das ist der Fall, wenn die letzte Aktualisierung älter als 6 Minuten ist.
	 */
	private boolean isUpdateNeeded()
	{
		// Compares against the stored stamp for the current favoritesOnly value. 360000 ms is six
		// minutes, so a stamp 420000 ms old triggers an update and one 300000 ms old does not.
		// Exactly 360000 ms still counts as fresh, because the test is strictly greater.
		long lastWorkoutTimeStamp = AppPreferences.getLastUpdate(w(), favoritesOnly);
		if (System.currentTimeMillis() - lastWorkoutTimeStamp > 360000)
		{
			AppLogger.debug(logTag, "update NECESSARY because of timeout");
			return true;
		} else
		{
			AppLogger.debug(logTag, "update NOT NECESSARY because of timeout");
			return false;
		}
	}

	/**
	 * Stores the update stamp for the same favoritesOnly variant that isUpdateNeeded reads.
	 */
	private void saveLastUpdateTime()
	{
		AppLogger.debug(logTag, "saving timestamp (favorites only: " + favoritesOnly + ")");
		AppPreferences.saveLastUpdate(w(), favoritesOnly);
	}

	/**
	 * Called after a tap on a record has set selectedItem.
	 */
	protected abstract void onItemSelected();

	/**
	 * Called at the end of every pull-to-refresh, whether data was requested or the tab was
	 * switched.
	 */
	protected abstract void onRefreshDone();

	/**
	 * Must set response to a non-null value, because addFavorite uses it right after.
	 */
	protected abstract void initResponse();

	/**
	 * Used to tell records from Group entries on tap and passed to the adapter; it must match T.
	 */
	protected abstract Class getRecordClass();

	/**
	 * Sortiert die Liste je nach Parameter.
	 *
	 * @param comparator Comparator nach dem sortiert werden soll
	 */
	private void sortEntries(Comparator comparator)
	{

		// nicht sortieren, wenn das Fragment nicht angehängt ist
		if (!u0())
			return;
		// The active list is saved with lis left null except for the ELECTRIC drive, together with
		// the active filter id.
		String lis = null;
		if (((CleverTankenApplication) activity.getApplication()).getDriveManager().getDrive() == Drive.ELECTRIC)
			lis = "cl";

		AppPreferences.setActiveList(w(), lis, filterProvider.getActiveFilter().getId());

		// wurden schon Daten geladen?
		if (items.size() > 0)
		{
			// Logging and sorting happen only once items exist, but applyAdapterData is posted
			// either way, so an empty list still reaches the adapter.
			logRefreshEvent();
			// This is the analytics label. A null comparator means the standard order, and any
			// other comparator class gives null.
			String sortParam = comparator == null ? j0(R.string.fa_value_standard)
					: comparator instanceof PriceComparator ? j0(R.string.fa_value_price)
					: comparator instanceof NameComparator ? j0(R.string.fa_value_name)
					: comparator instanceof DistanceComparator ? j0(R.string.fa_value_distance)
					: null;

			AnalyticsManager.logEvent(E(), R.string.fa_event_apply_sort,
					R.string.fa_parameter_sort_method, sortParam);

			// Comparator-Null bedeutet Magic, entspricht der Sortierung in der Response, also können wir zurücksetzen.
			if (comparator == null)
			{
				// Magic order restores items from the response entries; without a response, items
				// keeps its current order.
				List<T> mySortedList = response != null ? response.getEntries() : null;
				if (mySortedList != null)
				{
					items.clear();
					items.addAll(mySortedList);
				}
			}
			else
			{
				// Collections.sort is stable, so entries that compare equal keep their previous
				// relative order.
				Collections.sort(items, comparator);
			}
		}

		final BaseListFragment fragment = this;

		// The adapter update is posted to the main thread and runs after this method returns, so
		// it uses whatever items holds at that time.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				fragment.applyAdapterData();
			}
		});
	}

	/*
	 * Meldet eine Aktualisierung der Liste, außer beim ersten Aufruf.
	 */
	private void logRefreshEvent()
	{
		// The first call after refreshStarted is reset only sets the flag. Later calls log a
		// refresh screen chosen by drive type, deals activity and favoritesOnly; drives other than
		// COMBUSTOR and ELECTRIC log nothing.
		if (!refreshStarted)
		{
			refreshStarted = true;
			return;
		}
		switch (DriveManager.getInstance(E()).getDrive())
		{
			case COMBUSTOR:
				if (activity instanceof CleverTankenDealsActivity)
				{
					InfoOnlineManager.logScreen(E(), InfoOnlineManager.Type.REFRESH, R.string.ivw_screen_CleverDeals_TankstellenListView_name, R.string.ivw_screen_CleverDeals_TankstellenListView_description);
				} else
				{
					InfoOnlineManager.logScreen(E(), InfoOnlineManager.Type.REFRESH, favoritesOnly ?
									R.string.ivw_screen_ListView_Favoriten_name : R.string.ivw_screen_ListView_Tankstellen_name,
							favoritesOnly ? R.string.ivw_screen_ListView_Favoriten_description :
									R.string.ivw_screen_ListView_Tankstellen_description);
				}
				break;
			case ELECTRIC:
				InfoOnlineManager.logScreen(E(), InfoOnlineManager.Type.REFRESH, favoritesOnly ?
								R.string.ivw_screen_ListView_Favoriten_EStations_name
								: R.string.ivw_screen_ListView_EStations_name,
						favoritesOnly ?
								R.string.ivw_screen_ListView_Favoriten_EStations_description
								: R.string.ivw_screen_ListView_EStations_description);
				break;
		}

	}

	/**
	 * The key reported to the activity when a request starts or ends.
	 */
	protected abstract String getScreenName();

	/**
	 * Needs an attached activity; true when its current screen is a DealsScreen.
	 */
	public boolean isDealsMode()
	{
		return activity.getCurrentScreen() instanceof DealsScreen;
	}

	/**
	 * Marks every registered instance. Each one reloads fully on its next f1 and clears the flag
	 * there or on a successful request.
	 */
	public static void setReloadPendingForAll(boolean pending)
	{
		for (BaseListFragment instance : instances)
		{
			instance.reloadPending = pending;
		}
	}

	/**
	 * Marks every registered instance for a full reload on its next f1.
	 */
	public static void setForceReloadForAll(boolean reload)
	{
		for (BaseListFragment instance : instances)
		{
			instance.forceReload = reload;
		}
	}

	@Override
	public void a1()
	{
		super.a1();
		// Reset so that the first sort after this point is not logged as a refresh.
		refreshStarted = false;
	}

	@Override
	public void f1()
	{
		// always first
		super.f1();

		AppLogger.info(logTag, "onResume");

		// A pending data change makes favorites lists reload fully, while other lists only call
		// adapter.n() and skip the next reload.
		if (pendingRefresh)
		{
			if (favoritesOnly)
			{
				doReload = true;
				fullReload = true;
			} else if (!favoritesOnly && adapter != null)
			{
				adapter.n();
				doReload = false;
			}
			pendingRefresh = false;
		}
		// forceReload and reloadPending both lead to a full reload, and each is cleared here.
		if (forceReload)
		{
			forceReload = false;
			doReload = true;
			fullReload = true;
		}
		if (reloadPending)
		{
			reloadPending = false;
			doReload = true;
			fullReload = true;
		}

		// neu laden, wenn sich die Suchparameter seit dem letzten Laden geändert haben
		if (lastLoadTime < activity.getSearchParameters().getLastChanged())
		{
			// fullReload forces the backend call even if the six-minute timeout has not passed.
			doReload = true;
			fullReload = true;
		}

		// neu laden, wenn die letzte Aktualisierung zu alt ist
		if (isUpdateNeeded())
		{
			// Only doReload is set here; requestData checks isUpdateNeeded again itself, so the
			// backend call is still forced.
			doReload = true;
		}

		// && binds tighter than ||, so with items present a reload needs doReload plus either a
		// coupon layout that exists and is not animating, or ViewType.MIRRORLINK. An empty list
		// always triggers a request. For example, with items present, doReload true, no layout and
		// no MIRRORLINK, no request is made and the flags stay set for the next call.
		if (items.size() == 0 || (doReload && (CouponController.getInstance().getLayout() != null
				&& !CouponController.getInstance().getLayout().isAnimating() || activity.getViewType()
				== ViewType.MIRRORLINK)))
		{
			// only refresh if there is no data, or if doReload is set and no
			// animation is running (always in Mirrorlink mode)

			RequestResult result = this.requestData(fullReload, true, false);
			fullReload = false;
			doReload = false;
			// refreshStarted is true only when the request did not start, so the first sort after
			// a successful load is not logged but one after a failed request is.
			refreshStarted = result != RequestResult.OK;
		}
	}

	@Override
	public void g1(Bundle outState)
	{
		// Saves doReload and favoritesOnly for K0 to read back.
		super.g1(outState);
		outState.putBoolean("state_do_reload", doReload);
		outState.putBoolean("state_favorites_only", favoritesOnly);
	}

	@Override
	public void h1()
	{
		super.h1();

		// Set before registering, so onDataChanged acts at once from now on instead of deferring
		// to pendingRefresh.
		receiverRegistered = true;

		// Intents empfangen
		activity.registerReceiver(broadcastReceiver, intentFilter);

		// Favorites lists get bottom padding after the first layout pass, using the larger of the
		// edit button height plus twice the margin, and one item height. With a 56 px button, 16
		// px margin and 72 px row, that is max(88, 72) = 88 px.
		if (favoritesOnly)
			addButton.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							if (!u0())
								return;
							// The listener removes itself, so the padding is computed once per
							// registration.
							addButton.getViewTreeObserver()
									.removeGlobalOnLayoutListener(
											this);
							int elementHeight = (int) c0().getDimension(R.dimen
									.tankstelle_item_height);
							int padding = (int) c0()
									.getDimension(R.dimen.fab_edit_margin);
							int bottomPadding = Math.max(editButton.getMeasuredHeight() + 2 * padding,
									elementHeight);
							Log.d(logTag, "fabHeight: " + editButton.getMeasuredHeight() +
									" fAB:" + elementHeight
									+ "..PADDING: " + (editButton.getMeasuredHeight() + 2 * padding));
							recyclerView.setPadding(0, 0, 0,
									bottomPadding);
						}
					});

		// In a deals favorites list with edit mode saved, editMode is cleared and then toggled, so
		// the list re-enters edit mode with its button, drag and animation state set up.
		boolean editOnResume = AppPreferences.isEditMode(w());
		if (isDealsMode() && editOnResume && favoritesOnly)
		{
			editMode = false;
			this.toggleEditMode(false);
		}

		// The deals activity is tracked at once; other lists are tracked after 2000 ms, with a
		// name chosen by drive and favoritesOnly.
		Drive drive = DriveManager.getInstance(E()).getDrive();
		if (activity instanceof CleverTankenDealsActivity)
		{
			AnalyticsManager.trackScreen(activity, R.string.fa_screen_TankstellenFragment_deals_name);
		} else if (!favoritesOnly)
		{
			AnalyticsManager.trackScreenDelayed(w(), drive == Drive.COMBUSTOR ? R.string.fa_screen_TankstellenFragment_all_name :
					R.string.fa_screen_ChargingStationsFragment_all_name, 2000);
		} else
		{
			AnalyticsManager.trackScreenDelayed(w(), drive == Drive.COMBUSTOR ? R.string.fa_screen_TankstellenFragment_favs_name :
					R.string.fa_screen_ChargingStationsFragment_favs_name, 2000);
		}
	}

	@Override
	protected View getContentView()
	{
		return rootView;
	}

	@Override
	public void i1()
	{
		super.i1();
		// Cleared before unregistering, so data changes from now on set pendingRefresh for the
		// next f1.
		receiverRegistered = false;

		// Intents nicht mehr empfangen
		activity.unregisterReceiver(broadcastReceiver);
		// Leaving a deals favorites list while in edit mode still saves the group layout.
		if (favoritesOnly && isDealsMode() && editMode)
		{
			saveFavoriteGroups();
		}
	}

	@Override
	public void k1(Bundle savedInstanceState)
	{
		super.k1(savedInstanceState);
	}

	private void saveEditMode()
	{
		AppPreferences.setEditMode(w(), editMode);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppLogger.debug(logTag, "configuration changed");
		// Clears doReload and forces the banner offset toggle, which still requires a set adapter
		// and response.
		doReload = false;
		refreshBannerIfNeeded(true);
	}

	/**
	 * Fügt der Liste einen neuen Favoriten hinzu.
	 *
	 * @param newFavorite -
	 */
	public void addFavorite(T newFavorite)
	{
		// Creates the response through the subclass when none exists, appends the entry and orders
		// the response by PriceComparator(-1), so magic order reflects it. Items is then rebuilt
		// and resorted by the active filter; duplicates are not checked.
		if (response == null)
		{
			initResponse();
		}
		// Add the TS object to the response
		response.getEntries().add(newFavorite);
		// sort entries
		Collections.sort(response.getEntries(), new PriceComparator(-1));

		// Reset list
		items.clear();
		items.addAll(response.getEntries());
		sortByActiveFilter();

		refreshDisplay();
	}

	public void showLoadError(DataLoadError error)
	{
		// The error is stored even without a view, so refreshDisplay can show it later.
		loadError = error;
		if (emptyText == null)
			return;

		// Precedence: request failure, then missing permission, then for favorites hosts the
		// no-favorites or filtered-out hint, else the generic no-results text. For example, no
		// error, favorites mode and 2 favorites gives the filtered hint.
		int resId = R.string.keine_ergebnisse;

		if (error == DataLoadError.FAILED_REQUEST)
		{
			resId = R.string.keine_ergebnisse_request_failed;
		} else if (error == DataLoadError.NO_PERMISSION)
		{
			resId = R.string.keine_ergebnisse_no_location_permission;
		} else if (isHostConnected() && getFavoriteCount() == 0)
		{
			resId = R.string.keine_favoriten;
		} else if (isHostConnected() && getFavoriteCount() > 0)
		{
			resId = R.string.keine_favoriten_filter;
		}

		// The text is shown only when the adapter exists, items is empty and the adapter allows
		// it; otherwise it is hidden.
		if (adapter == null || items.size() != 0 || !adapter.canShowEmptyText())
		{
			// kein Hinweistext
			emptyText.setVisibility(View.GONE);
			return;
		}

		emptyText.setText(resId);
		emptyText.setVisibility(View.VISIBLE);
	}

	/**
	 * Startet die Anfrage an das Backend.
	 *
	 * @param isForce           ist es ein forcierter Fall?
	 * @param showFreeDay       Aktivität über die gestartete Anfrage benachrichtigen?
	 * @param useLastRequestUrl
	 */
	public RequestResult requestData(final boolean isForce,
									 final boolean showFreeDay, final boolean useLastRequestUrl)
	{

		// The call is forced when the stored update is older than six minutes or isForce is set;
		// useLastRequestUrl goes in as loadFromBackend's useSelected argument.
		RequestResult result = loadFromBackend(isUpdateNeeded() || isForce, useLastRequestUrl);
		AppLogger.debug(logTag, "doing backend call: " + result + "(favorites only: " + favoritesOnly + ")");

		AppLogger.debug(logTag, "result: " + result.name());
		if (result == RequestResult.OK)
		{
			if (showFreeDay)
			{
				activity.onRequestStarted(getScreenName());
			}
		}

		// Missing permission empties both the fragment and adapter lists, enables ads and calls
		// adapter.n() before showing the permission hint; other failures only refresh the empty
		// text.
		if (result == RequestResult.NO_PERMISSION)
		{
			items.clear();
			adapter.clearItems();
			adapter.setAdEnabled(true);
			adapter.n();
			showLoadError(DataLoadError.NO_PERMISSION);
		} else if (result != RequestResult.OK)
		{
			refreshDisplay();
		}

		// Success records the search stamp so f1 will not reload for the same parameters, clears
		// both reload flags and stores the update time. On failure, the spinner and the activity's
		// request state are ended only when the activity has no other request running.
		if (result == RequestResult.OK)
		{
			lastLoadTime = activity.getSearchParameters().getLastChanged();
			forceReload = false;
			reloadPending = false;
			saveLastUpdateTime();
		} else if (!activity.isRequestRunning())
		{
			stopSwipeRefresh();

			activity.onRequestEnded(getScreenName());
		}

		return result;
	}

	public void refreshListView()
	{
		adapter.n();
	}

	public void redrawList()
	{
		adapter.n();
	}

	@Override
	public void onStateChanged(boolean changed)
	{
		adapter.n();
	}

	@Override
	public void onDataChanged()
	{
		// Deferred while the receiver is not registered. A favorites list re-requests with the
		// current fullReload flag; other lists only call adapter.n().
		if (!receiverRegistered)
		{
			pendingRefresh = true;
		} else if (favoritesOnly)
		{
			requestData(fullReload, true, false);
		} else
		{
			adapter.n();
		}
	}

	public void refreshDisplay()
	{
		// Re-applies the last error so the empty-text view matches the current items.
		showLoadError(loadError);
	}

	public void setAdapterFilter(int sortOrder)
	{
		adapter.setFilter(sortOrder);
	}

	/**
	 * Sortiert nach Name.
	 */
	public void sortByName()
	{
		AppLogger.info(logTag, "sortiereNachAlphabet");
		sortEntries(new NameComparator(E(), 1));

	}

	/**
	 * Sortiert nach Distanz.
	 */
	public void sortByDistance()
	{
		AppLogger.info(logTag, "sortiereNachDistanz");
		sortEntries(new DistanceComparator(-1));
	}

	/**
	 * Sortiert in der Reihenfolge der Response.
	 */
	public void sortByMagic()
	{
		AppLogger.info(logTag, "sortiereNachMagic");
		sortEntries(null);
	}

	/**
	 * Sortiert nach Preis.
	 */
	public void sortByPrice()
	{
		AppLogger.info(logTag, "sortiereNachPreis");
		sortEntries(new PriceComparator(1));
	}

	public void toggleEditMode(boolean finish)
	{
		// Leaving edit mode first checks every Group. With finish false, a blank or
		// whitespace-only name shows a message and returns with editMode unchanged; with finish
		// true, such groups are dropped before saving.
		if (editMode)
		{
			List<FavoriteRecord> removalList = new ArrayList<>();
			// Sanity check
			for (FavoriteRecord fr : adapter
					.getFavoriteRecords())
			{
				if (fr instanceof Group)
				{
					Group s = (Group) fr;
					if (TextUtils.isEmpty(s.getName().trim()))
					{

						if (finish)
						{
							removalList.add(s);
						} else
						{
							activity.showMessage(null, activity.getString(R.string.groups_invalid));

							return;
						}
					}
				}

			}

			adapter.removeFavorites(removalList);
			saveFavoriteGroups();

		}
		// editMode is static, so flipping it here changes the mode for every instance, while the
		// button, drag and adapter updates below apply only to this one.
		editMode = !editMode;

		activity.setEditMode(editMode);

		if (activity.getViewType() == ViewType.MIRRORLINK)
		{
			editButton.setImageResource(editMode ? R.drawable.mirrorlink_icon_check
					: R.drawable.mirrorlink_icon_edit);
			editButton.setBackgroundTintList(ColorStateList.valueOf(c0().getColor(android.R.color.white)));
		} else
			editButton.setImageResource(editMode ? R.drawable.btn_done
					: R.drawable.btn_edit);
		// In edit mode the add button slides left by one button size plus margin over 300 ms: 56 +
		// 16 = 72 px gives translationX -72. Leaving edit mode returns it to 0. Pull-to-refresh is
		// off while editing.
		int fabSize = (int) c0().getDimension(R.dimen.fab_add_size);
		int fabMargin = (int) c0().getDimension(R.dimen.fab_add_margin);
		swipeRefresh.setEnabled(!editMode);
		// Add-Button verschieben
		AnimatorSet animatorSet = new AnimatorSet();
		if (editMode)
		{
			animatorSet.playTogether(ObjectAnimator.ofFloat(addButton, "translationX",
					-(fabSize + fabMargin)));
		} else
		{
			animatorSet.playTogether((ObjectAnimator.ofFloat(addButton, "translationX", 0f)));
		}

		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();

		// let selection helper enable dragging
		selectionHelper.setDragEnabled(editMode);
		adapter.setEditMode();
		// update data
		adapter.n();

		hideKeyboard();
		// Only deals favorites lists persist the mode, matching h1, which reads it back.
		if (favoritesOnly && isDealsMode())
		{
			saveEditMode();
		}
	}

	private void saveFavoriteGroups()
	{
		// Writes the adapter's current records, groups included, through the subclass's favorites
		// provider.
		getFavoritesProvider().setFavorites(E(), adapter.getFavoriteRecords());
	}

	/**
	 * Supplies the favorite records to the adapter and receives them back when groups are saved.
	 */
	protected abstract FavoritesProvider getFavoritesProvider();

	/**
	 * Setzt, ob nur Favoriten oder alle geladenen Einträge angezeigt werden.
	 *
	 * @param newFavoritesOnly nur Favoriten anzeigen?
	 * @param draw             Neuladen erzwingen?
	 */

	public void setFavoritesOnly(boolean newFavoritesOnly, boolean draw)
	{
		// Changes the list kind after creation and requests data with draw as the force flag. The
		// adapter keeps the favoritesOnly values it was built with in K0, while the buttons,
		// dragging and screen tracking (after 1000 ms) follow the new value.
		favoritesOnly = newFavoritesOnly;
		requestData(draw, true, false);

		if (favoritesOnly)
		{
			selectionHelper.setDragEnabled(editMode);
		} else
		{
			selectionHelper.setDragEnabled(false);
		}
		editButton.setVisibility(favoritesOnly ? View.VISIBLE : View.GONE);
		addButton.setVisibility(favoritesOnly ? View.VISIBLE : View.GONE);

		Drive drive = DriveManager.getInstance(E()).getDrive();
		if (favoritesOnly)
		{
			AnalyticsManager.trackScreenDelayed(w(), drive == Drive.COMBUSTOR ? R.string.fa_screen_TankstellenFragment_favs_name :
					R.string.fa_screen_ChargingStationsFragment_favs_name, 1000);
		} else
		{
			AnalyticsManager.trackScreenDelayed(w(), drive == Drive.COMBUSTOR ? R.string.fa_screen_TankstellenFragment_all_name :
					R.string.fa_screen_ChargingStationsFragment_all_name, 1000);
		}
	}

	/**
	 * Used by showLoadError to choose between the no-favorites and filtered-out hints.
	 */
	protected abstract int getFavoriteCount();
}
