package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's PieEntry: one slice's value, with a label or a data object. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, Object data) {
        super(0, value, data);
        label = null;
    }

    public PieEntry(float value, String label) {
        super(0, value, null);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
