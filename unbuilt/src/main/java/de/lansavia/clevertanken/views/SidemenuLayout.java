/*
 * Side menu container that, on each measure pass, sets a spacer view's minimum height to the
 * screen height left after the top of the visible frame and the header views. The child views are
 * looked up once in onFinishInflate, and onMeasure reads their measured heights.
 */
package de.lansavia.clevertanken.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableLinearLayout;

public class SidemenuLayout extends StyleableLinearLayout {
    private View sidemenuSpace;
    private View titleView;
    private View filterHeader;
    private View inAppHeader;
    private View featuredHeader;

    private Window window;
    private Rect windowRect = new Rect();

    public SidemenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity, or this cast throws. Its window is kept so onMeasure
        // can read the visible display frame.
        Activity activity = (Activity) context;
        window = activity.getWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sidemenuSpace = findViewById(R.id.sidemenu_space);
        titleView = findViewById(R.id.tvSidemenuTitle);
        filterHeader = findViewById(R.id.headFilter);
        inAppHeader = findViewById(R.id.headInApp);
        featuredHeader = findViewById(R.id.headFeatured);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so the header children have measured heights to read. As a result, the
        // spacer's new minimum only affects later measure passes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        window.getDecorView().getWindowVisibleDisplayFrame(windowRect);
        int windowTop = windowRect.top;
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = windowTop;
        int titleHeight = titleView.getMeasuredHeight();
        int titlesHeight = titleHeight + 8 * filterHeader.getMeasuredHeight();
        int watermarkHeight = inAppHeader.getMeasuredHeight();
        int featuredHeight = (featuredHeader.getVisibility() == View.VISIBLE) ? featuredHeader.getMeasuredHeight() : 0;
        // Example: screen 1920, top 60, title 100, filter header 50 (times eight, 400), in-app
        // header 80, visible featured header 120. Headers total 700, so the result is 1920 - 60 -
        // 700 = 1160. A negative result is clamped to 0.
        int deltaHeight = height - statusBarHeight - (titlesHeight + watermarkHeight + featuredHeight);
        int minHeight = (deltaHeight >= 0)?deltaHeight:0;

        sidemenuSpace.setMinimumHeight(minHeight);
    }
}
