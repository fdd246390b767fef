/* Stand-in for androidx.viewbinding (the view-binding runtime is served only from Google's repository, not reached here): the members the hand-written bindings use. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
