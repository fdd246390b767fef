package de.lansavia.clevertanken.base.stylable;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.context.ContextAwareActivity;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeProvider;

/**
 * An activity whose views take the colours of the current drive: on creation and whenever the
 * drive changes, every ThemeAware view gets the drive's colour resolver.
 */
public abstract class StyleableActivity extends ContextAwareActivity {

    /** The title shown for this screen, or null to keep the current one. */
    protected Integer getTitleResId() {
        return getTitleRes();
    }

    protected Integer getTitleRes() {
        return null;
    }

    /** The analytics screen id tracked on resume, or null for a screen that is not tracked. */
    @Override
    protected Integer getAnalyticsId() {
        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Integer titleResId = getTitleResId();
        if (titleResId != null) {
            setTitle(titleResId);
        }
        onStyleChanged();
    }

    @Override
    public void onDriveChanged(Drive drive) {
        super.onDriveChanged(drive);
        onStyleChanged();
    }

    /** Re-colours the screen's views for the current drive. */
    protected void onStyleChanged() {
        AlertDialogs.styleView(getWindow().getDecorView(), getColorResolver());
    }

    protected ColorResolver getColorResolver() {
        return ThemeProvider.resolverOf(this);
    }

    /** Called when a login started from this screen has ended. */
    public void onLoginFinished(boolean successful) {
    }

    public AlertDialog showDialogWithStyle(AlertDialog.Builder builder) {
        AlertDialog dialog = AlertDialogs.create(this, builder.create());
        dialog.show();
        return dialog;
    }
}
