/*
 * Displays the sales quantity list layout and runs the shared base setup from BaseAppActivity,
 * with no other behaviour.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class SalesQuantityListActivity extends BaseAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_quantity_list);
        initBase();
    }
}
