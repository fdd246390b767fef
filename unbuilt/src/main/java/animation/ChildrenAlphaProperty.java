/*
 * Lets one Float property drive the alpha of all current children of a ViewGroup. The last value
 * is kept as a view tag, so reading it back never depends on the children themselves.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import app.resources.ids.ViewResourceIds;

/**
 * Property to describe the alpha of all children of a {@link ViewGroup}.
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> childrenAlpha =
            new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    public Float getChildrenAlpha(ViewGroup object) {
        // When no tag has been stored yet, the getter reports 1.0, which is fully opaque.
        final Float alpha = (Float) object.getTag(ViewResourceIds.childrenAlphaTag);
        return alpha != null ? alpha : 1.0f;
    }

    public void setChildrenAlpha(ViewGroup object, Float value) {
        // Unboxing comes first, so a null value throws before the tag or any child changes.
        // Children added later keep their own alpha until the next set.
        final float alpha = value;
        object.setTag(ViewResourceIds.childrenAlphaTag, value);
        for (int i = 0; i < object.getChildCount(); i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Float get(ViewGroup object) {
        return getChildrenAlpha(object);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void set(ViewGroup object, Float value) {
        setChildrenAlpha(object, value);
    }
}
