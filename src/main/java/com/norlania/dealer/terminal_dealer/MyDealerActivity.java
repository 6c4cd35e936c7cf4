/*
 * Sets the my-dealer layout and runs the shared initBase setup; the class adds no other behavior.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class MyDealerActivity extends BaseAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dealer);
        initBase();

    }
}
