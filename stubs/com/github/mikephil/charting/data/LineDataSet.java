// Stand-in for MPAndroidChart (not on a reachable registry): a plain chart that keeps the data it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xff8cebff;
    private int circleColor = 0xff8cebff;
    private int circleHoleColor = 0xffffffff;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private boolean drawFilled;
    private boolean drawValues = true;
    private boolean drawHighlightIndicators = true;
    private float[] dash;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<? extends Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        this.label = label;
    }

    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    @Override public int getEntryCount() { return entries.size(); }
    @Override public List<Entry> getEntries() { return entries; }
    @Override public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    public int getCircleHoleColor() { return circleHoleColor; }
    public void setCircleHoleColor(int circleHoleColor) { this.circleHoleColor = circleHoleColor; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean drawCircles) { this.drawCircles = drawCircles; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    public void setDrawHighlightIndicators(boolean enabled) { this.drawHighlightIndicators = enabled; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dash = new float[]{lineLength, spaceLength, phase}; }
    @Override public boolean isDashedLineEnabled() { return dash != null; }
    public float[] getDashIntervals() { return dash; }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
}
