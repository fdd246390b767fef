/*
 * Binds an already inflated statistics filter layout to typed fields: four radio groups, a list, a
 * filter container, six StatisticsFilterView instances, a summary text and fifteen numbered radio
 * buttons. It offers no inflate method, so callers build the view tree themselves and pass its
 * root to bind. bind looks up 28 required children in one fixed order, stops at the first one that
 * is absent and throws a NullPointerException naming it. Only when all 28 are found does it cast
 * the root to RelativeLayout and call the private constructor, so every field of a binding is
 * non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRadioButton;
import de.lansavia.clevertanken.views.StatisticsFilterView;

/**
 * The only member required by ViewBinding is getRoot; all views are reached through the public
 * final fields.
 */
public final class StatisticsFilterBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to RelativeLayout. getRoot returns it unchanged.
     */
    private final RelativeLayout rootView;

    /**
     * Looked up sixth, between the distance and fuel filters, even though it is declared first
     * here. Field order plays no part in binding.
     */
    public final LinearLayout filterContainer;

    /**
     * One of four RadioGroup fields, with filterGroup, sortGroup and periodGroup. They share a
     * type, so only their separate ids keep them apart, and swapping two in the constructor would
     * still compile.
     */
    public final RadioGroup modeGroup;

    /**
     * bind only finds this RecyclerView; no adapter or layout manager is set here.
     */
    public final RecyclerView list;

    /**
     * The first view bind looks for. If rootView has no descendant with id filter_group, no other
     * lookup runs and the error names filter_group.
     */
    public final RadioGroup filterGroup;

    /**
     * radio1 to radio5 are bound, in order, from the ids radio_yesterday, radio_last_week,
     * radio_last_month, radio_last_three_months and radio_last_year.
     */
    public final StyleableRadioButton radio1;
    public final StyleableRadioButton radio2;
    public final StyleableRadioButton radio3;
    public final StyleableRadioButton radio4;
    public final StyleableRadioButton radio5;
    /**
     * radio6 and radio7 come from radio_order_avg_price and radio_order_lowest_price.
     */
    public final StyleableRadioButton radio6;
    /**
     * radio8 to radio15 come, in order, from radio_diesel, radio_super_e10, radio_super_e5,
     * radio_super_plus, radio_lkw_diesel, radio_hvo_diesel, radio_lpg and radio_cng. The numbering
     * follows bind's lookup order.
     */
    public final StyleableRadioButton radio7;
    public final StyleableRadioButton radio8;
    public final StyleableRadioButton radio9;
    public final StyleableRadioButton radio10;
    public final StyleableRadioButton radio11;
    public final StyleableRadioButton radio12;
    public final StyleableRadioButton radio13;
    public final StyleableRadioButton radio14;
    public final StyleableRadioButton radio15;

    public final RadioGroup sortGroup;

    /**
     * One of six StatisticsFilterView fields. bind looks them up in the order price, distance,
     * fuel, brand, age, year, with filter_container between distance and fuel.
     */
    public final StatisticsFilterView distanceFilter;

    /**
     * Looked up fourth, before distanceFilter, although it is declared after it.
     */
    public final StatisticsFilterView priceFilter;

    public final StatisticsFilterView fuelFilter;

    public final StatisticsFilterView brandFilter;

    public final StatisticsFilterView ageFilter;

    public final StatisticsFilterView yearFilter;

    /**
     * A plain TextView bound from summary_text. bind looks for it after radio5 and before radio6.
     */
    public final TextView summaryText;

    /**
     * Looked up twelfth, the last of the groups and filters, just before radio1.
     */
    public final RadioGroup periodGroup;

    /**
     * Takes 29 parameters, the root plus the 28 views in bind's lookup order rather than field
     * order. Fifteen are StyleableRadioButton, six StatisticsFilterView and four RadioGroup, so a
     * swapped argument still compiles and wires a field to the wrong view. It is private, so bind,
     * after checking every view, is the only caller.
     */
    private StatisticsFilterBinding(@NonNull RelativeLayout rootView, @NonNull RadioGroup filterGroup, @NonNull RecyclerView list, @NonNull RadioGroup sortGroup, @NonNull StatisticsFilterView priceFilter, @NonNull StatisticsFilterView distanceFilter, @NonNull LinearLayout filterContainer, @NonNull StatisticsFilterView fuelFilter, @NonNull StatisticsFilterView brandFilter, @NonNull StatisticsFilterView ageFilter, @NonNull StatisticsFilterView yearFilter, @NonNull RadioGroup modeGroup, @NonNull RadioGroup periodGroup, @NonNull StyleableRadioButton radio1, @NonNull StyleableRadioButton radio2, @NonNull StyleableRadioButton radio3, @NonNull StyleableRadioButton radio4, @NonNull StyleableRadioButton radio5, @NonNull TextView summaryText, @NonNull StyleableRadioButton radio6, @NonNull StyleableRadioButton radio7, @NonNull StyleableRadioButton radio8, @NonNull StyleableRadioButton radio9, @NonNull StyleableRadioButton radio10, @NonNull StyleableRadioButton radio11, @NonNull StyleableRadioButton radio12, @NonNull StyleableRadioButton radio13, @NonNull StyleableRadioButton radio14, @NonNull StyleableRadioButton radio15) {
        this.rootView = rootView;
        this.filterGroup = filterGroup;
        this.list = list;
        this.sortGroup = sortGroup;
        this.priceFilter = priceFilter;
        this.distanceFilter = distanceFilter;
        this.filterContainer = filterContainer;
        this.fuelFilter = fuelFilter;
        this.brandFilter = brandFilter;
        this.ageFilter = ageFilter;
        this.yearFilter = yearFilter;
        this.modeGroup = modeGroup;
        this.periodGroup = periodGroup;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
        this.radio5 = radio5;
        // summaryText sits between radio5 and radio6 because that is where bind finds it, and the
        // parameter list follows that order.
        this.summaryText = summaryText;
        this.radio6 = radio6;
        this.radio7 = radio7;
        this.radio8 = radio8;
        this.radio9 = radio9;
        this.radio10 = radio10;
        this.radio11 = radio11;
        this.radio12 = radio12;
        this.radio13 = radio13;
        this.radio14 = radio14;
        this.radio15 = radio15;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the root typed as RelativeLayout, narrowing the View return type of ViewBinding.
        return rootView;
    }

    /**
     * rootView must be the root of the inflated layout. ViewBindings.findChildViewById searches
     * only its descendants and returns null for a view that is not a ViewGroup, so such a view
     * fails at the first lookup with the filter_group error.
     */
    @NonNull
    public static StatisticsFilterBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and never after a failed one, so at the throw below
        // it holds the id of the first view not found.
        int id = IdResources.filter_group;
        RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
        if (filterGroup != null) {
            id = IdResources.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list != null) {
                id = IdResources.sort_group;
                RadioGroup sortGroup = ViewBindings.findChildViewById(rootView, id);
                if (sortGroup != null) {
                    id = IdResources.price_filter;
                    StatisticsFilterView priceFilter = ViewBindings.findChildViewById(rootView, id);
                    if (priceFilter != null) {
                        id = IdResources.distance_filter;
                        StatisticsFilterView distanceFilter = ViewBindings.findChildViewById(rootView, id);
                        if (distanceFilter != null) {
                            // filter_container is checked between the distance and fuel filters.
                            // Its position only decides which view is reported when several are
                            // absent.
                            id = IdResources.filter_container;
                            LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
                            if (filterContainer != null) {
                                id = IdResources.fuel_filter;
                                StatisticsFilterView fuelFilter = ViewBindings.findChildViewById(rootView, id);
                                if (fuelFilter != null) {
                                    id = IdResources.brand_filter;
                                    StatisticsFilterView brandFilter = ViewBindings.findChildViewById(rootView, id);
                                    if (brandFilter != null) {
                                        id = IdResources.age_filter;
                                        StatisticsFilterView ageFilter = ViewBindings.findChildViewById(rootView, id);
                                        if (ageFilter != null) {
                                            id = IdResources.year_filter;
                                            StatisticsFilterView yearFilter = ViewBindings.findChildViewById(rootView, id);
                                            if (yearFilter != null) {
                                                id = IdResources.mode_group;
                                                RadioGroup modeGroup = ViewBindings.findChildViewById(rootView, id);
                                                if (modeGroup != null) {
                                                    id = IdResources.period_group;
                                                    RadioGroup periodGroup = ViewBindings.findChildViewById(rootView, id);
                                                    if (periodGroup != null) {
                                                        // From here the fifteen buttons are looked up in
                                                        // ascending number, with summary_text slotted in
                                                        // after radio5.
                                                        id = IdResources.radio_yesterday;
                                                        StyleableRadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
                                                        if (radio1 != null) {
                                                            id = IdResources.radio_last_week;
                                                            StyleableRadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
                                                            if (radio2 != null) {
                                                                id = IdResources.radio_last_month;
                                                                StyleableRadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
                                                                if (radio3 != null) {
                                                                    id = IdResources.radio_last_three_months;
                                                                    StyleableRadioButton radio4 = ViewBindings.findChildViewById(rootView, id);
                                                                    if (radio4 != null) {
                                                                        id = IdResources.radio_last_year;
                                                                        StyleableRadioButton radio5 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (radio5 != null) {
                                                                            // summary_text is the eighteenth lookup: twelve
                                                                            // groups and filters, then five buttons, then this
                                                                            // view.
                                                                            id = IdResources.summary_text;
                                                                            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (summaryText != null) {
                                                                                // radio6 is the nineteenth lookup. Ten buttons
                                                                                // remain, through radio15 from radio_cng.
                                                                                id = IdResources.radio_order_avg_price;
                                                                                StyleableRadioButton radio6 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (radio6 != null) {
                                                                                    id = IdResources.radio_order_lowest_price;
                                                                                    StyleableRadioButton radio7 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (radio7 != null) {
                                                                                        // From radio8 on, each lookup that fails skips all
                                                                                        // later ones. A missing radio_diesel, for example,
                                                                                        // leaves seven buttons unchecked.
                                                                                        id = IdResources.radio_diesel;
                                                                                        StyleableRadioButton radio8 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (radio8 != null) {
                                                                                            id = IdResources.radio_super_e10;
                                                                                            StyleableRadioButton radio9 = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (radio9 != null) {
                                                                                                id = IdResources.radio_super_e5;
                                                                                                StyleableRadioButton radio10 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (radio10 != null) {
                                                                                                    id = IdResources.radio_super_plus;
                                                                                                    StyleableRadioButton radio11 = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (radio11 != null) {
                                                                                                        id = IdResources.radio_lkw_diesel;
                                                                                                        StyleableRadioButton radio12 = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (radio12 != null) {
                                                                                                            id = IdResources.radio_hvo_diesel;
                                                                                                            StyleableRadioButton radio13 = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (radio13 != null) {
                                                                                                                id = IdResources.radio_lpg;
                                                                                                                StyleableRadioButton radio14 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (radio14 != null) {
                                                                                                                    id = IdResources.radio_cng;
                                                                                                                    StyleableRadioButton radio15 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    // The last of the 28 lookups. Reaching the return
                                                                                                                    // means every required view exists.
                                                                                                                    if (radio15 != null) {
                                                                                                                        // The root is cast only now, so a root that is not a
                                                                                                                        // RelativeLayout passes every lookup and then fails
                                                                                                                        // with ClassCastException instead of the
                                                                                                                        // missing-view error. The arguments follow the
                                                                                                                        // constructor's parameter order exactly.
                                                                                                                        return new StatisticsFilterBinding((RelativeLayout) rootView, filterGroup, list, sortGroup, priceFilter, distanceFilter, filterContainer, fuelFilter, brandFilter, ageFilter, yearFilter, modeGroup, periodGroup, radio1, radio2, radio3, radio4, radio5, summaryText, radio6, radio7, radio8, radio9, radio10, radio11, radio12, radio13, radio14, radio15);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: if filter_group and list exist but sort_group does not, the third check
        // fails, id still equals IdResources.sort_group, and the remaining 25 lookups are skipped.
        // getResourceName then gives that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The name is appended to a fixed prefix. The NullPointerException marks a layout that
        // lacks a required view, not a null argument.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
