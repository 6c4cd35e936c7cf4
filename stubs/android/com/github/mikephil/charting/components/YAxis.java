package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis: a vertical axis, its labels beside the chart. */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    /** The plain BarChart always draws the labels outside; the setting is accepted only. */
    public void setPosition(YAxisLabelPosition position) {
    }
}
