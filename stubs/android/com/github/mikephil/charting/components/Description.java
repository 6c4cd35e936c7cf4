package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description: the chart's description text, which the app only hides. */
public class Description extends ComponentBase {
}
