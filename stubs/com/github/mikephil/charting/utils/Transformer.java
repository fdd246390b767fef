// Stand-in for MPAndroidChart (not on a reachable registry): a plain chart that keeps the data it is given.
package com.github.mikephil.charting.utils;

/** Maps chart values (x, y pairs) onto the view port's content rectangle. */
public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, xMax = 1f, yMin, yMax = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void prepareMatrixValuePx(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax == xMin ? xMin + 1f : xMax;
        this.yMin = yMin;
        this.yMax = yMax == yMin ? yMin + 1f : yMax;
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPort.contentLeft() + (pts[i] - xMin) / (xMax - xMin) * (viewPort.contentRight() - viewPort.contentLeft());
            pts[i + 1] = viewPort.contentBottom() - (pts[i + 1] - yMin) / (yMax - yMin) * (viewPort.contentBottom() - viewPort.contentTop());
        }
    }
}
