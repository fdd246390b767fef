/*
 * Shows a privacy text in a WebView with a close button. onCreateView inflates the layout, looks
 * its views up once into a holder, then configures the WebView and loads the text, so setupWebView
 * needs views to be set first. The text comes from the bundled HTML asset for the CLEVER_TANKEN
 * type, but a copy stored in the pay preferences takes its place when present. The close button
 * removes this fragment through the activity's fragment manager.
 */
package de.lansavia.clevertanken.cleverpay.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.log.AssetUtils;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableImageButton;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;

import payres.LayoutIds;
import payres.ViewIds;

import java.io.IOException;

import base.BaseFragment;

public class DataProtectionFragment extends BaseFragment {

    /**
     * Holder built in onCreateView and null before then, so any method that touches views must run
     * after inflation.
     */
    private PrivacyViews views;

    private static class PrivacyViews {

        View rootView;
        WebView webView;
        StyleableImageButton closeButton;

        public PrivacyViews(View v) {
            rootView = v;
            webView = v.findViewById(ViewIds.web_view);
            closeButton = v.findViewById(ViewIds.close_button);
        }
    }

    /**
     * Turns off password and form-data saving, JavaScript and zoom before any content is loaded,
     * then hands the CLEVER_TANKEN text to loadHtml.
     */
    private void setupWebView() {
        WebSettings settings = views.webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(false);
        readPrivacyText(requireContext(), DataPrivacyType.CLEVER_TANKEN, DataProtectionFragment.this::loadHtml);
    }

    /**
     * Runs synchronously and calls the callback at most once, on the caller's thread. The asset is
     * read even when a stored copy exists. An unreadable asset only prints the IOException; if
     * there is no stored copy either, the callback never fires and the WebView stays empty. With a
     * null callback nothing is delivered.
     */
    private static void readPrivacyText(Context ctx, DataPrivacyType type, final TextCallback callback) {
        String text = null;
        try {
            text = AssetUtils.readStream(ctx.getResources().getAssets().open(type.filename));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored text takes precedence over the bundled asset.
        final String fromPrefs = CleverPayPreferences.getPrivacyData(ctx, type.keyname);
        if (fromPrefs != null && callback != null) {
            callback.onTextReady(fromPrefs);
        } else if (text != null && callback != null) {
            callback.onTextReady(text);
        }
    }

    public static DataProtectionFragment newInstance() {
        Bundle args = new Bundle();
        DataProtectionFragment fragment = new DataProtectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The HTML is passed as a string, not fetched from a URL, with null base and history URLs and
     * UTF-8 declared as the encoding.
     */
    private void loadHtml(String rawHtml) {
        views.webView.loadDataWithBaseURL(null, rawHtml, "text/html", "UTF-8", null);
    }

    protected View getContentView() {
        return views.rootView;
    }

    /**
     * Removes this fragment in a new transaction; getActivity() must be non-null, so this only
     * works while the fragment is attached.
     */
    private void closeFragment(View v) {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(LayoutIds.fragment_data_protection, null);
        views = new PrivacyViews(view);
        setupWebView();
        views.closeButton.setOnClickListener(this::closeFragment);
        return view;
    }

    @Override
    protected Integer getScreenId() {
        return null;
    }

    /**
     * Each privacy type pairs an asset path, a preferences key for the stored copy, and a web
     * address.
     */
    enum DataPrivacyType {
        CLEVER_LADEN("html/cl/privacy.html", "cl", "https://www.fuelprices.example/datenschutz_mobil_cl"),
        CLEVER_TANKEN("html/ct/privacy.html", "ct", "https://www.fuelprices.example/datenschutz_mobil_ct");

        public String filename;
        public String keyname;
        public String url;

        DataPrivacyType(String filename, String keyname, String url) {
            this.filename = filename;
            this.keyname = keyname;
            this.url = url;
        }
    }

    private interface TextCallback {
        public void onTextReady(String text);
    }
}
