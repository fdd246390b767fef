/*
 * Binds the sliding drawer layout to typed fields for its header, footer, content, text, web and
 * progress views. inflate builds the view tree from the layout resource and passes it to bind.
 * bind looks up ten required children by id in a fixed order and only then builds the binding
 * through the private constructor. Every field of a binding is therefore non-null, and the root
 * appears twice, as rootView and as drawer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableImageButton;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableImageView;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableLinearLayout;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableRelativeLayout;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableTextView;
import de.lansavia.clevertanken.views.WrappingSlidingDrawer;

/**
 * ViewBinding für das SlidingDrawer-Layout.
 */
public final class SlidingDrawerBinding implements ViewBinding {
    /**
     * Returned by getRoot, and the same object as drawer.
     */
    private final WrappingSlidingDrawer rootView;

    /**
     * headerLayout and footerLayout share a type, so they are told apart only by the ids bind
     * uses: header_layout and footer_layout.
     */
    public final StyleableRelativeLayout headerLayout;

    public final ImageView logo;

    /**
     * The first view bind looks for. If it is absent, none of the other nine lookups run.
     */
    public final StyleableImageButton button;

    public final StyleableRelativeLayout footerLayout;

    public final StyleableImageView photo;

    public final StyleableLinearLayout contentLayout;

    /**
     * titleText and subtitleText share a type and are bound from title_text and subtitle_text. If
     * the two were swapped in the constructor, the code would still compile.
     */
    public final StyleableTextView titleText;

    public final StyleableTextView subtitleText;

    /**
     * bind only finds this view; no settings or content are applied to it here.
     */
    public final WebView webView;

    public final ProgressBar progressBar;

    /**
     * Das SlidingDrawer-Layout.
     */
    public final WrappingSlidingDrawer drawer;

    /**
     * The parameters follow neither the field order nor the lookup order. Several share a type, so
     * a swapped argument would compile and wire a field to the wrong view. bind is the only caller
     * and matches this order exactly.
     */
    private SlidingDrawerBinding(@NonNull WrappingSlidingDrawer rootView, @NonNull StyleableImageButton button,
                                 @NonNull StyleableRelativeLayout headerLayout, @NonNull ImageView logo,
                                 @NonNull StyleableImageView photo, @NonNull StyleableRelativeLayout footerLayout,
                                 @NonNull StyleableLinearLayout contentLayout, @NonNull ProgressBar progressBar,
                                 @NonNull WrappingSlidingDrawer drawer, @NonNull StyleableTextView titleText,
                                 @NonNull StyleableTextView subtitleText, @NonNull WebView webView) {
        this.rootView = rootView;
        this.button = button;
        this.headerLayout = headerLayout;
        this.logo = logo;
        this.photo = photo;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.drawer = drawer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public WrappingSlidingDrawer getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SlidingDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters, and false keeps the inflater from attaching the
        // root. Attaching is done by hand on the next line.
        View root = inflater.inflate(ValueResources.sliding_drawer, parent, false);
        // With attachToParent true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static SlidingDrawerBinding bind(@NonNull View rootView) {
        // id always holds the last id tried. Lookups stop at the first null, so the error names
        // only the first missing view, even if several are missing.
        int id = IdResources.button;
        StyleableImageButton button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = IdResources.header_layout;
            StyleableRelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = IdResources.logo;
                ImageView logo = ViewBindings.findChildViewById(rootView, id);
                if (logo != null) {
                    id = IdResources.photo;
                    StyleableImageView photo = ViewBindings.findChildViewById(rootView, id);
                    if (photo != null) {
                        id = IdResources.footer_layout;
                        StyleableRelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                        if (footerLayout != null) {
                            id = IdResources.content_layout;
                            StyleableLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                            if (contentLayout != null) {
                                id = IdResources.progress_bar;
                                ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    // The cast runs only after the first seven lookups succeed. A
                                    // root of the wrong type with one of those views missing
                                    // reports the missing view; with all seven present, it throws
                                    // ClassCastException here.
                                    WrappingSlidingDrawer drawer = (WrappingSlidingDrawer) rootView;

                                    id = IdResources.title_text;
                                    StyleableTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = IdResources.subtitle_text;
                                        StyleableTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                        if (subtitleText != null) {
                                            id = IdResources.web_view;
                                            WebView webView = ViewBindings.findChildViewById(rootView, id);
                                            if (webView != null) {
                                                // rootView is cast again here, giving the same
                                                // object as drawer, so getRoot and drawer return one
                                                // view.
                                                return new SlidingDrawerBinding((WrappingSlidingDrawer) rootView, button,
                                                        headerLayout, logo, photo, footerLayout, contentLayout, progressBar,
                                                        drawer, titleText, subtitleText, webView);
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
        // Worked case: with button, header_layout and logo present but photo absent, id is left at
        // IdResources.photo, and the six later lookups never run. getResourceName turns that id
        // into the name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException marks a layout that lacks a required view; no argument was
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
