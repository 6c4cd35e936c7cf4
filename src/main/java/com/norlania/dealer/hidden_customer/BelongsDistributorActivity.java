/*
 * Screen on activity_belongs_distributor that looks up four text views for the distributor's name,
 * number and the two terminal figures; no code here sets their text, so the layout's defaults
 * show.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

//所属经销商
public class BelongsDistributorActivity extends BaseAppActivity {

    private TextView txtDistributorName;
    private TextView txtDistributorNumber;
    private TextView txtTerminalQuantity;
    private TextView txtTerminalVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belongs_distributor);
        initBase();
        initView();
    }


    /**
     * Binds the views after setContentView and initBase have run, and loads nothing.
     */
    private void initView() {
        txtDistributorName = findViewById(R.id.txtDistributorName);
        txtDistributorNumber = findViewById(R.id.txtDistributorNumber);
        txtTerminalQuantity = findViewById(R.id.txtTerminalQuantity);
        txtTerminalVolume = findViewById(R.id.txtTerminalVolume);
    }
}
