/*
 * No legend is ever drawn for these bars, while MPAndroidChart's BarChart draws one by default.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for MPAndroidChart's BarChart, a plain renderer: bars from zero to each entry's value
 * in its set's colour (with the value over it when the set draws values), the x labels (through
 * the axis formatter) at whole steps of granularity under or over the bars, and the left/right
 * axis with a few labels when enabled.
 */
public class BarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;

    public BarChart(Context context) {
        super(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    // Shadows, the value position, the value-count limit, zoom and the grid background are not
    // drawn by this plain chart; the settings are accepted only.
    public void setDrawBarShadow(boolean draw) {
    }

    public void setDrawValueAboveBar(boolean above) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean draw) {
    }

    @Override
    protected boolean hasData() {
        if (data == null) {
            return false;
        }
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxY == 0) {
            maxY = 1;
        }
        float half = data.getBarWidth() / 2;
        float labelSize = dp(xAxis.getTextSize());
        float axisWidth = dp(40);
        if (axisLeft.isEnabled()) {
            left += axisWidth;
        }
        if (axisRight.isEnabled()) {
            right -= axisWidth;
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labelSize * 1.5f;
            } else {
                top += labelSize * 1.5f;
            }
        }
        float spanX = (maxX + half) - (minX - half);
        float unit = (right - left) / spanX;
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float cx = left + (e.getX() - minX + half) * unit;
                float h = (bottom - top) * e.getY() / maxY * phaseY;
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - half * unit, bottom - h, cx + half * unit, bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(dp(data.getValueTextSize()));
                    // The value is drawn as raw float text, so 12 shows as "12.0". MPAndroidChart
                    // passes it through the data's value formatter instead.
                    canvas.drawText(String.valueOf(e.getY()), cx, bottom - h - dp(2), paint);
                }
            }
        }
        paint.setTextSize(labelSize);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + labelSize * 1.2f : top - labelSize * 0.4f;
            float step = Math.max(xAxis.getGranularity(), 0.0001f);
            for (float x = (float) Math.ceil(minX / step) * step; x <= maxX; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), left + (x - minX + half) * unit, y, paint);
            }
        }
        drawYAxis(canvas, axisLeft, left, top, bottom, maxY, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, right, top, bottom, maxY, Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float top, float bottom, float maxY, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, top, x, bottom, paint);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        float gap = align == Paint.Align.RIGHT ? -dp(4) : dp(4);
        // There are always five labels, at 0, a quarter, a half, three quarters and all of the
        // largest value. MPAndroidChart works out the axis range and a label count (six by
        // default) from the data.
        for (int i = 0; i <= 4; i++) {
            float value = maxY * i / 4;
            canvas.drawText(axis.getFormattedLabel(value), x + gap, bottom - (bottom - top) * i / 4, paint);
        }
    }
}
