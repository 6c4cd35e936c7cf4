package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry: one value (y) at a position (x), with an optional data object. */
public class Entry {
    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
