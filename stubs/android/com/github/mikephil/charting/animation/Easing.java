package com.github.mikephil.charting.animation;

/** Stand-in for MPAndroidChart's Easing: the easing curves of a chart's build-up animation. */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
