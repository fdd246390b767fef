package lib.sdk.core.common.ui;

import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link in the agreement dialog: the "cancel" link closes the dialog, any other opens its URL.
 */
public class UrlSpanClickListener extends ClickableSpan {
    private final Dialog dialog;
    private final URLSpan span;

    public UrlSpanClickListener(Dialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.span = span;
    }

    @Override public void onClick(View widget) {
        if ("cancel".equals(span.getURL())) {
            dialog.dismiss();
        } else {
            span.onClick(widget);
        }
    }
}
