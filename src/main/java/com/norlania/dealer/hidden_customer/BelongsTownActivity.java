/*
 * Screen on activity_belongs_town that only binds txtTown and txtBelongCounty; they keep the
 * layout's text, since nothing here writes to them.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

//所属乡镇
public class BelongsTownActivity extends BaseAppActivity {
    private TextView txtTown;
    private TextView txtBelongCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belongs_town);
        initBase();
        initView();
    }


    private void initView() {
        txtTown = findViewById(R.id.txtTown);
        txtBelongCounty = findViewById(R.id.txtBelongCounty);
    }
}
