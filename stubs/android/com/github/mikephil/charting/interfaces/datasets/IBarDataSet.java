package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Stand-in for MPAndroidChart's IBarDataSet: what a bar chart reads from a set of bars. */
public interface IBarDataSet {
    List<BarEntry> getEntries();

    int getColor(int i);

    boolean isDrawValuesEnabled();
}
