/*
 * Draws centred text over a filled oval background. Square bounds give a circle; unequal width and
 * height give an ellipse.
 */
package com.norlania.dealer.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A round badge with centred text (e.g. a member's first character): setBackgroundColor fills the
 * circle.
 */
public class CircleTextView extends AppCompatTextView {
    public CircleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Each call builds a fresh oval drawable and replaces whatever background the view had,
     * including one set in a layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
