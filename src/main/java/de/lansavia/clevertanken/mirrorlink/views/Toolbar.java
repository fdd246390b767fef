/*
 * Shows one of several fixed sets of toolbar buttons depending on a fragment tag string. It also
 * forwards button clicks and sets the filter toggles and petrol can text. setupForFragment builds
 * a full view-to-visibility map for the tag through one of the setupFor helpers. It diffs that map
 * against the map stored in visibilities and applies only the entries that changed. The first
 * applied layout appears instantly. Later ones animate: views being hidden slide out first, then
 * views being shown slide in. While that runs, clicks are dropped; otherwise each click on a wired
 * view goes to every registered listener.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import mirrorlinkfragments.MirrorlinkDetailFragment;
import mirrorlinkfragments.MirrorlinkListFragment;
import mirrorlinkfragments.MirrorlinkMainFragment;
import mirrorlinkfragments.MirrorlinkRouteMapFragment;
import mirrorlinkfragments.MirrorlinkSettingsFragment;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.model.filter.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Toolbar extends LinearLayout implements View.OnClickListener
{

    private static final String TAG = Toolbar.class.getSimpleName();

    /**
     * Created once in initViews; every setup helper and setter reads its view references.
     */
    private ViewHolder holder;
    /**
     * Visibility map of the layout last applied. Its key set must equal holder.allViews, or
     * diffVisibility throws. setAllHidden in every setup helper keeps this true.
     */
    private Map<View, Integer> visibilities;
    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add or remove listeners
     * inside onClick without breaking the loop.
     */
    private List<android.view.View.OnClickListener> clickListeners = new CopyOnWriteArrayList<View.OnClickListener>();

    /**
     * Null means no tag has been applied yet, which makes the next setupForFragment apply without
     * animation.
     */
    private String currentFragment = null;
    /**
     * True from the start of a slide-out until the slide-in callback finishes; onClick ignores
     * clicks while it is set.
     */
    private boolean animating = false;

    /**
     * The native constructor.
     *
     * @param context
     * @param attrs
     */
    public Toolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflation and listener wiring happen here, so the toolbar is usable as soon as it is
        // constructed from XML.
        initViews(context, attrs);
    }

    /**
     * The native constructor. Available from API 11.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    @TargetApi(11)
    public Toolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Main screen: exit, settings, GPS locator and list are shown; every other managed view is
     * hidden.
     */
    private void setupForMainFragment(Map<View, Integer> visibility_map, String fragment) {
        setAllHidden(visibility_map);
        visibility_map.put(holder.exitButton, View.VISIBLE);
        visibility_map.put(holder.settingsButton, View.VISIBLE);
        visibility_map.put(holder.gpsLocatorButton, View.VISIBLE);
        visibility_map.put(holder.listButton, View.VISIBLE);
    }

    /**
     * The in-stage starts only from the out-stage callback, so new buttons appear after the old
     * ones are gone. If both lists are empty, both callbacks run at once and animating is reset
     * straight away.
     */
    private void animateOutThenIn(final List<View> visibleViews, List<View> hiddenViews)
    {
        animating = true;
        // first animate out
        animateOut(hiddenViews, new AnimationCallback() {
            @Override
            public void run() {
                // then animate in
                animateIn(visibleViews,new AnimationCallback() {
                    @Override
                    public void run() {
                        animating = false;
                    }
                });
            }
        });

    }

    /**
     * Only views whose value differs are touched. For example, going from main to list: exit and
     * settings stay as they are, GPS and list become GONE, and the three filters plus map become
     * VISIBLE.
     */
    private void applyVisibilityChanges(boolean animate, Map<View, Integer> old_vis, Map<View, Integer> new_vis)
    {
        Map<View, Integer> changes  = diffVisibility(old_vis, new_vis);
        if(!animate){
            for(View v : changes.keySet()){
                v.setVisibility(changes.get(v));
            }
        }else{
            // Half the change count is only an initial capacity; the lists grow as needed.
            List<View> hiddenViews = new ArrayList<View>(changes.size()/2);
            List<View> visibleViews = new ArrayList<View>(changes.size()/2);
            for(View v : changes.keySet()){
                // Anything not GONE is treated as a view to show; the setup maps only ever hold
                // VISIBLE or GONE.
                if( changes.get(v) == View.GONE)
                    hiddenViews.add(v);
                else
                    visibleViews.add(v);
            }
            // animate out/in
            animateOutThenIn(visibleViews, hiddenViews);
        }
    }

    /**
     * Reads the live visibility of every managed view, giving a map with the same key set that
     * setAllHidden produces.
     */
    private void saveVisibility(Map<View, Integer> visibility_map) {
        // iterate over all views in the toolbar and save their visibility
        for (View v : holder.allViews) {
            recordVisibility(v, visibility_map);
        }
    }

    private void recordVisibility(View v, Map<View, Integer> visibility_map) {
        visibility_map.put(v, v.getVisibility());
    }

    /**
     * Returns each view whose value differs, mapped to its new value. For example, old {A:
     * VISIBLE, B: GONE} and new {A: VISIBLE, B: VISIBLE} give {B: VISIBLE}. Differing key sets
     * raise IllegalArgumentException.
     */
    private Map<View, Integer> diffVisibility(Map<View, Integer> old_vis, Map<View, Integer> new_vis) {
        // use this to compute the visibility which actually changed
        if(old_vis.size() != new_vis.size() || !old_vis.keySet().equals(new_vis.keySet()))
        {
            throw new IllegalArgumentException("Key set does differ!");
        }

        Map<View, Integer> changes = new HashMap<View, Integer>(old_vis.size());
        for (View v : old_vis.keySet()) {
            // equals compares the boxed Integer values rather than their identity; the matching
            // key sets guarantee new_vis has an entry.
            if(!old_vis.get(v).equals(new_vis.get(v))){
                changes.put(v, new_vis.get(v));
            }
        }
        return changes;
    }

    /**
     * A null or empty list runs the callback immediately, so the out-then-in chain still completes
     * and clears animating.
     */
    private void animateIn(final List<View> views, final AnimationCallback callback )
    {
        if (views == null || views.size() == 0)
        {
            callback.run();
            return;
        }
        // One Animation object is loaded and started on every view in the list.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                callback.run();
            }
        });

        for (View v : views)
        {
            // The view is made VISIBLE before the animation starts, so the slide-in is drawn.
            v.setVisibility(View.VISIBLE);
            v.startAnimation(anim);
        }
    }

    /**
     * Route map: exit plus the three route filter toggles.
     */
    private void setupForMirrorLinkMapRouteFragment(Map<View, Integer> visibility_map) {
        setAllHidden(visibility_map);
        visibility_map.put(holder.exitButton, View.VISIBLE);
        visibility_map.put(holder.routeFilterPriceButton, View.VISIBLE);
        visibility_map.put(holder.routeFilterDistanceButton, View.VISIBLE);
        visibility_map.put(holder.routeFilterNameButton, View.VISIBLE);
    }

    /**
     * Settings screen: only the back button is shown.
     */
    private void setupForSettingsFragment(Map<View, Integer> visibility_map) {
        setAllHidden(visibility_map);
        visibility_map.put(holder.backButton, View.VISIBLE);
        // set content gravity to center
        holder.filterToggleGroup.setGravity(Gravity.CENTER);
    }

    /**
     * Views stay visible while sliding out and are set GONE only in onAnimationEnd. That end step
     * then runs the callback, which starts the slide-in.
     */
    private void animateOut(final List<View> views, final AnimationCallback callback)
    {
        if (views == null || views.size() == 0)
        {
            callback.run();
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
        anim.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                for (View v : views)
                {
                    v.setVisibility(View.GONE);
                }
                callback.run();
            }
        });
        for (View v : views)
        {
            v.startAnimation(anim);
        }
    }


    /**
     * Baseline for every setup map: each managed view is GONE, so the map's key set matches
     * visibilities. The caller then overwrites the entries it wants shown.
     */
    private void setAllHidden(Map<View, Integer> visibility_map) {
        // set all views to hidden
        for (View v : holder.allViews) {
            visibility_map.put(v, View.GONE);
        }
    }

    private void initViews(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent attaches the inflated layout's children directly to this
        // toolbar.
        View root = inflater.inflate(R.layout.mirrorlink_view_toolbar, this);

        this.holder = new ViewHolder(root);
        // Every clickable toolbar view routes to onClick here, which fans the click out to the
        // registered listeners.
        holder.settingsButton.setOnClickListener(this);
        holder.backButton.setOnClickListener(this);
        holder.filterNameButton.setOnClickListener(this);
        holder.filterDistanceButton.setOnClickListener(this);
        holder.filterPriceButton.setOnClickListener(this);
        holder.routeFilterNameButton.setOnClickListener(this);
        holder.routeFilterDistanceButton.setOnClickListener(this);
        holder.routeFilterPriceButton.setOnClickListener(this);
        holder.mapButton.setOnClickListener(this);
        holder.gpsLocatorButton.setOnClickListener(this);
        holder.listButton.setOnClickListener(this);
        holder.exitButton.setOnClickListener(this);

        holder.favoriteAddButton.setOnClickListener(this);
        holder.favoriteRemoveButton.setOnClickListener(this);
        holder.dealSaveButton.setOnClickListener(this);
        holder.dealRemoveButton.setOnClickListener(this);
        holder.petrolCanView.setOnClickListener(this);
        holder.navigateButton.setOnClickListener(this);
        
        // create initial visibility
        visibilities = new HashMap<View, Integer>();
        // The first map holds the visibilities from the layout XML, so the first setupForFragment
        // diffs against those.
        saveVisibility(visibilities);

    }

    /**
     * Exit is always shown. With editmode true, settings, the three filters and map are all hidden
     * too, leaving only exit.
     */
    private void setupForListFragment(Map<View, Integer> visibility_map, boolean editmode)
    {
        setAllHidden(visibility_map);
        visibility_map.put(holder.exitButton, View.VISIBLE);
        visibility_map.put(holder.settingsButton, editmode ? View.GONE : View.VISIBLE);
        visibility_map.put(holder.filterPriceButton, editmode ? View.GONE : View.VISIBLE);
        visibility_map.put(holder.filterDistanceButton, editmode ? View.GONE : View.VISIBLE);
        visibility_map.put(holder.filterNameButton, editmode ? View.GONE : View.VISIBLE);
        visibility_map.put(holder.mapButton, editmode ? View.GONE : View.VISIBLE);
        // set content gravity to center
        holder.filterToggleGroup.setGravity(Gravity.CENTER);
    }

    /**
     * Flags travel as substrings of the tag. For example, a tag containing "_nav", "_fav_true" and
     * "_deal_false" shows navigate, back, favorite-remove and deal-save.
     */
    private void setupForTaggedFragment(Map<View, Integer> visibility_map, String fragment)
    {
        setAllHidden(visibility_map);
        visibility_map.put(holder.navigateButton, fragment.contains("_nav") ? View.VISIBLE : View.GONE);
        visibility_map.put(holder.backButton, View.VISIBLE);
        visibility_map.put(holder.favoriteAddButton, fragment.contains("_fav_false") ? View.VISIBLE : View.GONE);
        visibility_map.put(holder.favoriteRemoveButton, fragment.contains("_fav_true") ? View.VISIBLE : View.GONE);
        // Without "_deal_" in the tag, both deal buttons keep the GONE value from setAllHidden.
        if (fragment.contains("_deal_"))
        {
            visibility_map.put(holder.dealSaveButton, fragment.contains("_deal_true") ? View.GONE : View.VISIBLE);
            visibility_map.put(holder.dealRemoveButton, fragment.contains("_deal_true") ? View.VISIBLE
                    : View.GONE);
        }
    }

    /*
    * (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
    @Override
    public void onClick(View v)
    {
        // During a transition, clicks are dropped rather than forwarded.
        if (animating) return;
        // Each listener gets the clicked view itself and must tell the buttons apart on its own.
        for (OnClickListener l : clickListeners)
        {
            l.onClick(v);
        }
    }

    /**
     * Gives callers direct access to the GPS toggle, for example to change its checked state.
     */
    public ImageToggleButton getGpsToggleButton()
    {
        return holder.gpsLocatorButton;
    }


    /**
     * Adds the click listener.
     *
     * @param clickListener
     */
    public void addClickListener(android.view.View.OnClickListener clickListener)
    {
        this.clickListeners.add(clickListener);
    }

    /**
     * Sets the active filter.
     *
     * @param activeFilter
     */
    public void setActiveFilter(Filter activeFilter)
    {
        // All three are cleared first, so at most one stays checked. Any other Filter value, or
        // null, leaves none checked.
        holder.filterNameButton.setChecked(false);
        holder.filterDistanceButton.setChecked(false);
        holder.filterPriceButton.setChecked(false);

        if (activeFilter == Filter.ALPHABET)
            holder.filterNameButton.setChecked(true);
        else if (activeFilter == Filter.DISTANZ)
            holder.filterDistanceButton.setChecked(true);
        else if (activeFilter == Filter.PREIS)
            holder.filterPriceButton.setChecked(true);
    }
    
    /**
     * Sets the active filter in route map fragment.
     *
     * @param activeFilter
     */
    public void setActiveFilterRoute(Filter activeFilter)
    {
        // Same one-of-three rule as setActiveFilter, applied to the route map toggles.
        holder.routeFilterNameButton.setChecked(false);
        holder.routeFilterDistanceButton.setChecked(false);
        holder.routeFilterPriceButton.setChecked(false);

        if (activeFilter == Filter.ALPHABET)
            holder.routeFilterNameButton.setChecked(true);
        else if (activeFilter == Filter.DISTANZ)
            holder.routeFilterDistanceButton.setChecked(true);
        else if (activeFilter == Filter.PREIS)
            holder.routeFilterPriceButton.setChecked(true);
    }

    /**
     * Sets the spritsorte text.
     *
     * @param spritsorte
     */
    public void setSpritsorteText(String spritsorte)
    {
        holder.petrolCanView.setText(spritsorte);
    }

    public View getViewById(int id){
        // Only ids looked up in the ViewHolder constructor and found in the layout are cached; any
        // other id returns null.
        return holder.getCachedView(id);
    }

    /**
     * Removes the click listener.
     *
     * @param clickListener
     */
    public void removeClickListener(android.view.View.OnClickListener clickListener)
    {
        this.clickListeners.remove(clickListener);
    }

    public void setupForFragment(String fragment) {
        // A null tag is ignored and leaves the toolbar as it is.
        if(fragment == null)
            return;
        // Repeating the current tag is a no-op, so it does not rebuild or re-animate.
        if(fragment.equals(currentFragment))
            return;
        Log.d(TAG, "setupForFragment: " + fragment);
        // fragment has changed -> get different Visibilitys
        HashMap<View,Integer> new_visibility = new HashMap<View, Integer>();

        if(MirrorlinkMainFragment.TAG.equals(fragment) ) {
            setupForMainFragment(new_visibility, fragment);
        }else{
            // Detail tags are matched by prefix because they carry flag suffixes that
            // setupForTaggedFragment reads.
            if(fragment.startsWith(MirrorlinkDetailFragment.TAG)){
                setupForTaggedFragment(new_visibility, fragment);
            }else if(MirrorlinkListFragment.TAG.equals(fragment)){
                setupForListFragment(new_visibility, false);
            }else if((MirrorlinkListFragment.TAG + "_editmode").equals(fragment)){
                setupForListFragment(new_visibility, true);
            }else if(MirrorlinkSettingsFragment.TAG.equals(fragment)){
                setupForSettingsFragment(new_visibility);
            }else if(MirrorlinkRouteMapFragment.TAG.equals(fragment)){
                setupForMirrorLinkMapRouteFragment(new_visibility);
            }else{
                // An unknown tag changes neither the views nor visibilities nor currentFragment.
                Log.w(TAG, "setupForFragment: unknown fragment " + fragment);
                return;
            }
        }
        // Animation is used only once some tag has already been applied; the very first layout is
        // set instantly.
        applyVisibilityChanges(currentFragment == null ? false : true, visibilities, new_visibility);
        // The target map is stored at once, even while the animation is still running, so the next
        // diff starts from this layout.
        visibilities = new_visibility;
        currentFragment = fragment;
    }

    /**
     * Looks up the toolbar's child views once and keeps them by field and by id.
     */
    private static class ViewHolder {

        /**
         * Maps each found view id to its view for getCachedView.
         */
        private Map<Integer, View> viewCache = new HashMap<Integer, View>();

        /**
         * The views whose visibility setupForFragment manages; collectViews adds 17, so 14 is only
         * an initial capacity. Toggle groups, containerBackView and petrolCanView are not in it,
         * so fragment switches never change their visibility.
         */
        public final List<View> allViews = new ArrayList<View>(14);

        LinearLayout settingsButton;
        LinearLayout favoriteAddButton;
        LinearLayout favoriteRemoveButton;
        LinearLayout dealSaveButton;
        LinearLayout dealRemoveButton;
        ImageButton navigateButton;
        ImageButton backButton;
        ImageButton exitButton;
        ImageToggleButton filterNameButton;
        ImageToggleButton filterDistanceButton;
        ImageToggleButton filterPriceButton;
        ImageToggleGroup filterToggleGroup;
        ImageToggleButton routeFilterNameButton;
        ImageToggleButton routeFilterDistanceButton;
        ImageToggleButton routeFilterPriceButton;
        ImageToggleGroup routeFilterToggleGroup;
        ImageButton mapButton;
        View containerBackView;
        ImageButton listButton;
        ImageToggleButton gpsLocatorButton;
        PetrolCanView petrolCanView;

        public ViewHolder(View root)
        {
            settingsButton = (LinearLayout) findCachedView(root, R.id.ib_toolbar_settings);
            favoriteAddButton = (LinearLayout) findCachedView(root, R.id.ib_toolbar_favorit_add);
            favoriteRemoveButton = (LinearLayout) findCachedView(root, R.id.ib_toolbar_favorit_remove);
            dealSaveButton = (LinearLayout) findCachedView(root, R.id.ib_toolbar_deal_save);
            dealRemoveButton = (LinearLayout) findCachedView(root, R.id.ib_toolbar_deal_remove);
            backButton = (ImageButton) findCachedView(root, R.id.ib_toolbar_back);
            exitButton = (ImageButton) findCachedView(root, R.id.ib_toolbar_exit);
            navigateButton = (ImageButton) findCachedView(root, R.id.ib_toolbar_navigate);
            filterToggleGroup = (ImageToggleGroup) findCachedView(root, R.id.ib_toolbar_filter_toggle_group);
            filterNameButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_filter_name);
            filterDistanceButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_filter_distance);
            filterPriceButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_filter_price);
            routeFilterToggleGroup = (ImageToggleGroup) findCachedView(root, R.id.ib_toolbar_filter_route_toggle_group);
            routeFilterNameButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_filter_route_name);
            routeFilterDistanceButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_filter_route_distance);
            routeFilterPriceButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_filter_route_price);
            mapButton = (ImageButton) findCachedView(root, R.id.ib_toolbar_map);
            containerBackView = findCachedView(root, R.id.ib_toolbar_container_back);
            listButton = (ImageButton) findCachedView(root, R.id.ib_toolbar_list);
            gpsLocatorButton = (ImageToggleButton) findCachedView(root, R.id.ib_toolbar_gps_locator);
            petrolCanView = (PetrolCanView) findCachedView(root, R.id.ib_toolbar_petrol_can);
            // Runs after all lookups, so allViews receives the resolved references.
            collectViews();
        }

        private void collectViews() {
            // fill allViews with the references
            allViews.clear();
            allViews.add(backButton);
            allViews.add(exitButton);
            allViews.add(settingsButton);
            allViews.add(filterPriceButton);
            allViews.add(filterDistanceButton);
            allViews.add(filterNameButton);
            allViews.add(routeFilterPriceButton);
            allViews.add(routeFilterDistanceButton);
            allViews.add(routeFilterNameButton);
            allViews.add(mapButton);
            allViews.add(gpsLocatorButton);
            allViews.add(listButton);
            allViews.add(favoriteAddButton);
            allViews.add(favoriteRemoveButton);
            allViews.add(dealSaveButton);
            allViews.add(dealRemoveButton);
            allViews.add(navigateButton);

        }

        private View findCachedView(View root, int id) {
             View v = root.findViewById(id);
             // Views not found are not cached; null is returned to the caller as is.
             if(v != null)
                 viewCache.put(id, v);
             return v;
        }

        /**
         * An int id passed here is autoboxed, matching the Integer keys stored by findCachedView.
         */
        public View getCachedView(Integer id) {
            return viewCache.get(id);
        }
    }

    /**
     * Continuation run when a slide-out or slide-in stage ends, or at once when that stage has no
     * views.
     */
    public interface AnimationCallback
    {
        void run();
    }

}
