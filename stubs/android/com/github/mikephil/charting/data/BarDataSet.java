package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart's BarDataSet: a set of bars in one colour. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    // Icons and bar borders are not drawn by the plain BarChart stand-in; the settings are accepted only.
    public void setDrawIcons(boolean draw) {
    }

    public void setBarBorderColor(int color) {
    }
}
