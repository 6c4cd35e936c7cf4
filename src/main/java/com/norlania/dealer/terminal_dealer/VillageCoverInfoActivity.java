/*
 * Shows a screen about village cover information: onCreate sets the layout, runs the base activity
 * setup from initBase, then calls initView to look up three text views.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

/**
 * Holds references to the village name, state and latest modify date text views, which are bound
 * in initView.
 */
public class VillageCoverInfoActivity extends BaseAppActivity {
    private TextView txtCoverVillageName;
    private TextView txtWeakVillageState;
    private TextView txtLatestModifyDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_cover_info);
        initBase();
        initView();
    }

    /**
     * Only looks the views up; nothing in this class writes text into them.
     */
    private void initView() {
        txtCoverVillageName = findViewById(R.id.txtCoverVillageName);
        txtWeakVillageState = findViewById(R.id.txtWeakVillageState);
        txtLatestModifyDate = findViewById(R.id.txtLatestModifyDate);


    }
}
