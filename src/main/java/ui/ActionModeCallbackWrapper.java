/*
 * Adapts a Compose TextActionModeCallback to the platform ActionMode.Callback2. It forwards each
 * callback to the wrapped instance and turns the wrapped instance's float bounds into the integer
 * rectangle the platform asks for.
 */
package ui;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.actionmodecallback.TextActionModeCallback;


import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public final class ActionModeCallbackWrapper extends ActionMode.Callback2 {
    private final TextActionModeCallback callback;

    public ActionModeCallbackWrapper(TextActionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The wrapped callback takes no mode argument, so the ActionMode passed in is dropped
        // here.
        callback.onDestroyActionMode();
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, android.graphics.Rect outRect) {
        final Rect boundingRect = callback.getRect();
        // The Compose rect is read even when outRect is null. Casting each float edge truncates
        // toward zero, so a left of 10.7 becomes 10 and a left of -0.5 becomes 0.
        if (outRect != null) {
            outRect.set((int) boundingRect.getLeft(), (int) boundingRect.getTop(), (int) boundingRect.getRight(), (int) boundingRect.getBottom());
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }
}
