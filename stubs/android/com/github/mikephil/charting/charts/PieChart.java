package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's PieChart, a plain renderer: one slice per entry in proportion to
 * the total, starting at the rotation angle; each slice's value (as a share of the total when
 * percent values are on) inside or outside it, the entry labels, the hole with its centre text,
 * and the legend of colours and labels.
 */
public class PieChart extends Chart {
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private boolean drawCenterText = true;
    private String centerText = "";
    private int centerTextColor = 0xFF000000;
    private float centerTextSizePx = 12f;
    private Typeface centerTextTypeface;
    private float centerTextOffsetX;
    private float centerTextOffsetY;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;
    private Typeface entryLabelTypeface;

    public PieChart(Context context) {
        super(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    public void setDrawHoleEnabled(boolean draw) {
        drawHole = draw;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In degrees, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSizePixels(float px) {
        centerTextSizePx = px;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    /** In dp. */
    public void setCenterTextOffset(float x, float y) {
        centerTextOffsetX = x;
        centerTextOffsetY = y;
    }

    public void setDrawEntryLabels(boolean draw) {
        drawEntryLabels = draw;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    // The translucent ring, the centre text's share of the hole and rotation by touch are not drawn
    // by this plain chart; the settings are accepted only.
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setCenterTextRadiusPercent(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected boolean hasData() {
        return data != null && !data.getDataSet().getEntries().isEmpty();
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        PieDataSet set = data.getDataSet();
        Legend legend = getLegend();
        float legendRow = dp(legend.getTextSize()) + dp(legend.getYEntrySpace());
        if (legend.isEnabled()) {
            boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            // The legend always goes below the pie here. Its vertical alignment and whether it
            // sits inside the chart, which MPAndroidChart honours, are not read.
            bottom -= dp(legend.getYOffset()) + (vertical ? legendRow * set.getEntries().size() : legendRow);
        }
        float total = 0;
        for (PieEntry e : set.getEntries()) {
            total += e.getValue();
        }
        float radius = Math.max(Math.min(right - left, bottom - top) / 2 - dp(16), dp(8));
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = total == 0 ? 0 : 360f * e.getValue() / total * phaseY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            float r = outside ? radius * 1.15f : radius * (drawHole ? (1 + holeRadius / 100f) / 2 : 0.65f);
            float tx = cx + (float) Math.cos(mid) * r;
            float ty = cy + (float) Math.sin(mid) * r;
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && total != 0 ? e.getValue() / total * 100 : e.getValue();
                // An outside value hangs on one straight radial line out to 1.15 times the radius.
                // MPAndroidChart draws a bent two-part line whose lengths the data set sets.
                if (outside) {
                    paint.setColor(set.getValueLineColor());
                    canvas.drawLine(cx + (float) Math.cos(mid) * radius, cy + (float) Math.sin(mid) * radius, tx, ty, paint);
                }
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTypeface(set.getValueTypeface());
                canvas.drawText(data.format(value), tx, ty, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                paint.setTypeface(entryLabelTypeface);
                canvas.drawText(e.getLabel(), tx, ty + dp(entryLabelTextSize), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            if (drawCenterText && centerText != null) {
                paint.setColor(centerTextColor);
                paint.setTextSize(centerTextSizePx);
                paint.setTypeface(centerTextTypeface);
                canvas.drawText(centerText, cx + dp(centerTextOffsetX), cy + dp(centerTextOffsetY) + centerTextSizePx / 3, paint);
            }
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, set, left, bottom, right, legendRow);
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float left, float top, float right, float row) {
        Legend legend = getLegend();
        float box = dp(legend.getTextSize());
        // Any alignment other than LEFT starts the row at the centre line, so the row does not end
        // up centred, as MPAndroidChart centres a CENTER legend and also supports RIGHT.
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? left + dp(legend.getXOffset()) : (left + right) / 2;
        float y = top;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(null);
        paint.setTextSize(box);
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            String label = e.getLabel() != null ? e.getLabel() : "";
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y + row - box, x + box, y + row, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x + box * 1.5f, y + row, paint);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += row;
            } else {
                x += box * 2 + paint.measureText(label) + dp(legend.getXEntrySpace());
            }
        }
    }
}
