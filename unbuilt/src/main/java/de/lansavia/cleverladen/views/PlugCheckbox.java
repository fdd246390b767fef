/*
 * Checkable row showing a plug's icon, type text and a check box, where a click on the row toggles
 * it. The checked field is the source of truth, and each change calls updateView, which redraws
 * the text, the box and the icon from plug and checked. The icon is loaded by Picasso from a logo
 * URL. The view tag holds the icon name of the last load, so an unchanged icon is not fetched
 * again, and a failed load clears the tag. toggle always notifies a single listener, and
 * setChecked notifies it when the value changes; setCheckedInternal with updateParent true does
 * not.
 */
package de.lansavia.cleverladen.views;

import C5.AppIcons;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration;
import de.lansavia.clevertanken.backend.tanken.model.Plug;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableCheckBox;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableImageView;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableTextView;

import app.log.Logger;

import x5.ColorResolver;

public class PlugCheckbox extends FrameLayout implements Checkable {

    private static final String logTag = "PlugCheckbox";

    private Plug plug;
    private StyleableImageView iconView;
    private StyleableTextView typeView;
    private StyleableCheckBox checkBox;
    private boolean checked = false;
    private PlugCheckbox.OnCheckedChangedListener checkedChangeListener;

    public PlugCheckbox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        View myInflatedView = LayoutInflater.from(context).inflate(ChargingLayoutIds.plugCheckbox, this, true);
        iconView = (StyleableImageView) myInflatedView.findViewById(ChargingViewIds.plugIcon);
        typeView = (StyleableTextView) myInflatedView.findViewById(ChargingViewIds.plugType);
        checkBox = (StyleableCheckBox) myInflatedView.findViewById(ChargingViewIds.plugCheck);
        // The listener sits on the inflated root, which is this view, so a click anywhere on the
        // row toggles.
        myInflatedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        // Draws the initial empty state: no text, an unchecked box and the placeholder icon.
        updateView(null);
    }

    private void updateView(ColorResolver colorResolver) {
        // A missing plug shows empty text.
        typeView.setText(plug != null ? plug.getType() : "");
        checkBox.setChecked(checked);
        // With no plug or an empty icon name, the placeholder is shown and no load starts.
        if (plug == null || TextUtils.isEmpty(plug.getIcon())) {
            iconView.setImageResource(AppIcons.plugPlaceholder);
        } else {
            // The tag holds the icon name whose load was last started; when it matches, the load
            // is skipped, so check changes that call updateView do not refetch the icon.
            if (!plug.getIcon().equals(iconView.getTag())) {
                iconView.setTag(plug.getIcon());
                // The beta-server flag chooses which backend the logo URL points to.
                String logoUrl = BaseCleverTankenService.getLogoUrl(BackendConfiguration.isUseBetaServer(), plug.getIcon());
                Picasso.get().load(Uri.parse(logoUrl)).into(iconView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug(logTag, "onSuccess()");
                    }

                    @Override
                    public void onError(Exception e) {
                        // Clearing the tag lets the next updateView try the load again instead of
                        // skipping it.
                        iconView.setTag(null);
                        iconView.setImageResource(AppIcons.plugPlaceholder);
                    }
                });
            }
        }
        // Colours are applied only when a resolver is passed; every call in this class passes
        // null.
        if (colorResolver != null) {
            iconView.applyColors(colorResolver);
            typeView.applyColors(colorResolver);
            checkBox.applyColors(colorResolver);
        }
    }

    public PlugCheckbox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet);
    }

    public Plug getPlug() {
        return plug;
    }

    public void setPlug(Plug plug) {
        this.plug = plug;
        updateView(null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        setCheckedInternal(isChecked, false);
    }

    void setCheckedInternal(boolean isChecked, boolean updateParent) {
        // Does nothing when the state is unchanged, so the listener is not called for a redundant
        // set.
        if (checked != isChecked) {
            checked = isChecked;
            updateView(null);
            // updateParent true redraws without notifying; the group uses this to force a box back
            // on without calling itself again.
            if (!updateParent && checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    void setOnCheckedChangedListener(PlugCheckbox.OnCheckedChangedListener onCheckedChangedListener) {
        this.checkedChangeListener = onCheckedChangedListener;
    }

    @Override
    public void toggle() {
        // Unlike setCheckedInternal, this always flips the state and always notifies the listener.
        checked = !checked;
        updateView(null);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public interface OnCheckedChangedListener {

        void onCheckedChanged(PlugCheckbox plugCheckbox, boolean isChecked);
    }
}
