/*
 * Binds the views of the main activity layout to typed fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up each required child by id and
 * passes them to the private constructor. A binding therefore exists only when every field is
 * non-null; a missing view ends in a NullPointerException that names the view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableBottomNavigationView;
import de.lansavia.clevertanken.base.views.AppBar;

/**
 * ViewBinding für das MainActivity-Layout.
 */
public final class MainActivityBinding implements ViewBinding {
    /**
     * Holds the same object as drawer, because bind casts the one root view for both.
     */
    private final DrawerLayout rootView;

    public final StyleableBottomNavigationView bottomNavigation;

    public final NavigationView navigationView;

    public final FrameLayout contentFrame;

    public final FragmentContainerView fragmentContainer;

    /**
     * Das Hauptlayout der Ansicht.
     */
    public final DrawerLayout drawer;

    public final AppBar appBar;

    /**
     * Private, so bind is the only caller, and it calls only after every view has been found.
     */
    private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull StyleableBottomNavigationView bottomNavigation, @NonNull FrameLayout contentFrame, @NonNull DrawerLayout drawer, @NonNull FragmentContainerView fragmentContainer, @NonNull NavigationView navigationView, @NonNull AppBar appBar) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.contentFrame = contentFrame;
        this.drawer = drawer;
        this.fragmentContainer = fragmentContainer;
        this.navigationView = navigationView;
        this.appBar = appBar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root stays detached and has no parent to
        // resolve its layout attributes against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the layout parameters can be built for it. Passing false
        // keeps the inflater from attaching the root, which is done by hand below.
        View root = inflater.inflate(ValueResources.activity_main, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and never after a failed one. At the throw it
        // therefore names the first missing view, checked in this order.
        int id = IdResources.bottom_navigation;
        StyleableBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
        if (bottomNavigation != null) {
            id = IdResources.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame != null) {
                // The cast runs only once bottom_navigation and content_frame have been found. A
                // root that is not a DrawerLayout then fails with ClassCastException instead of
                // the missing-view error.
                DrawerLayout drawer = (DrawerLayout) rootView;

                id = IdResources.fragment_container;
                FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
                if (fragmentContainer != null) {
                    id = IdResources.navigation_view;
                    NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
                    if (navigationView != null) {
                        id = IdResources.app_bar;
                        AppBar appBar = ViewBindings.findChildViewById(rootView, id);
                        if (appBar != null) {
                            return new MainActivityBinding((DrawerLayout) rootView, bottomNavigation, contentFrame, drawer,
                                                fragmentContainer, navigationView, appBar);
                        }
                    }
                }
            }
        }
        // For example, if only app_bar is absent, id still holds IdResources.app_bar, and the
        // message ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
