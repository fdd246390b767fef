/*
 * Vertical LinearLayout that tracks its PlugCheckbox children as they are added and removed,
 * listens to their check changes and keeps at least one of them checked. getSelectedPlugs returns
 * the plugs of the checked children in the order the children were added.
 */
package de.lansavia.cleverladen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.lansavia.clevertanken.backend.tanken.model.Plug;

import java.util.ArrayList;
import java.util.List;

public class PlugCheckboxGroup extends LinearLayout implements PlugCheckbox.OnCheckedChangedListener {

    /**
     * The raw list only ever holds PlugCheckbox instances because onViewAdded adds nothing else,
     * and the casts in the loops depend on that.
     */
    private List plugCheckboxes = new ArrayList<PlugCheckbox>();

    public PlugCheckboxGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private int countChecked() {
        int retval = 0;
        for (PlugCheckbox c : (List<PlugCheckbox>) plugCheckboxes) {
            retval += c.isChecked() ? 1 : 0;
        }
        return retval;
    }

    private void initView(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
    }

    @Override
    public void onCheckedChanged(PlugCheckbox plugCheckbox, boolean newState) {
        // If a change leaves no box checked, the changed box is checked again silently; for
        // example, unchecking the only checked box of two turns it back on, and updateParent true
        // keeps this listener from running again.
        if (countChecked() <= 0) {
            plugCheckbox.setCheckedInternal(true, true);
        }
    }

    public void setOnPlugCheckboxGroupListener(PlugCheckboxGroup.OnPlugCheckboxGroupListener plugCheckboxGroupListener) {
    }

    public List<Plug> getSelectedPlugs() {
        // The capacity is sized to the current checked count, which is also the number of plugs
        // added below.
        List<Plug> selected = new ArrayList<Plug>(countChecked());
        for (PlugCheckbox c : (List<PlugCheckbox>) plugCheckboxes) {
            if (c.isChecked()) {
                selected.add(c.getPlug());
            }
        }
        return selected;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Registering here covers children added both from XML and from code.
        if (child instanceof PlugCheckbox) {
            plugCheckboxes.add((PlugCheckbox) child);
            ((PlugCheckbox) child).setOnCheckedChangedListener(this);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof PlugCheckbox) {
            // Unregisters the listener, so a removed box no longer reports to this group.
            plugCheckboxes.remove(child);
            ((PlugCheckbox) child).setOnCheckedChangedListener(null);
        }
    }

    public PlugCheckboxGroup(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet);
    }

    public interface OnPlugCheckboxGroupListener {
    }
}
