/*
 * Screen on activity_belongs_county that only looks up its txtCounty, txtTerminalQuantity and
 * txtTerminalVolume views; nothing here fills them, so they show what the layout sets.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

//所属市县

public class BelongsCountyActivity extends BaseAppActivity {
    private TextView txtCounty;
    private TextView txtTerminalQuantity;
    private TextView txtTerminalVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belongs_county);
        initBase();
        initView();
    }


    /**
     * Keeps references only, without loading or writing any data.
     */
    private void initView() {
        txtCounty = findViewById(R.id.txtCounty);
        txtTerminalQuantity = findViewById(R.id.txtTerminalQuantity);
        txtTerminalVolume = findViewById(R.id.txtTerminalVolume);
    }
}
