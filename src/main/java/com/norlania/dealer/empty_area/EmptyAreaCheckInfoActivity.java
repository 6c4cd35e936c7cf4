/*
 * Reuses CheckInfoActivity, supplying only the check-info layout and calling initBase after
 * setting the content view.
 */
package com.norlania.dealer.empty_area;

import android.os.Bundle;

import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;

public class EmptyAreaCheckInfoActivity extends CheckInfoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_info);
        initBase();
    }
}
