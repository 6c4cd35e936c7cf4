/*
 * Adds nothing to AppCompatCheckBox. The two constructors let it be created in code or inflated
 * from a layout with attributes.
 */
package com.norlania.dealer.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The app's check box (used in layouts).
 */
public class MyCheckBox extends AppCompatCheckBox {
    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
