/*
 * Shows a static screen by inflating its layout and running the base activity's shared setup.
 */
package com.norlania.dealer.note;

import android.os.Bundle;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class CountPrincipleActivity extends BaseAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_principle);
        initBase();
    }
}
