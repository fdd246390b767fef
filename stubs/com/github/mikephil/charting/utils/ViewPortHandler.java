// Stand-in for MPAndroidChart (not on a reachable registry): a plain chart that keeps the data it is given.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) { content.set(left, top, right, bottom); }

    public float contentLeft() { return content.left; }

    public float contentTop() { return content.top; }

    public float contentRight() { return content.right; }

    public float contentBottom() { return content.bottom; }

    public RectF getContentRect() { return content; }
}
