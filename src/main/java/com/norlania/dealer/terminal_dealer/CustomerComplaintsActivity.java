/*
 * Shows the customer-complaints layout and runs initBase. The class itself loads no data.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class CustomerComplaintsActivity extends BaseAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_complaints);
        initBase();

    }
}
