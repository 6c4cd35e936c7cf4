/*
 * Shows a fixed detail layout for a promotional-goods entry: initView looks up the header and item
 * text views and wires the cancel button, and onClick closes the screen when that button is
 * pressed. No data is read from the intent or the network.
 */
package com.norlania.dealer.ad_goods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class ADGoodsInfomationActivity extends BaseAppActivity implements View.OnClickListener {


    private TextView txtTitle;
    private TextView txtDate;
    private TextView txtApplicant;
    private TextView txtDepartment;
    private TextView txtDistributorNumber;
    private TextView txtDistributorName;
    private TextView txtGetAddress;
    private TextView txtPayer;
    private TextView txtPurpose;
    private TextView txtPhone;
    private TextView txtMaterialNumber;//货号
    private TextView txtUnitPrice;//单价
    private TextView txtCount;
    private TextView txtTotalMoney;
    private TextView btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_infomation);
        initBase();
        initView();
    }

    /**
     * Binds each view by id from activity_adgoods_infomation; findViewById returns null for an id
     * missing from that layout, and the listener call on the cancel button would then throw.
     */
    private void initView() {
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtApplicant = (TextView) findViewById(R.id.txtApplicant);
        txtDepartment = (TextView) findViewById(R.id.txtDepartment);
        txtDistributorNumber = (TextView) findViewById(R.id.txtDistributorNumber);
        txtDistributorName = (TextView) findViewById(R.id.txtDistributorName);
        txtGetAddress = (TextView) findViewById(R.id.txtGetAddress);
        txtPayer = (TextView) findViewById(R.id.txtPayer);
        txtPurpose = (TextView) findViewById(R.id.txtPurpose);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtTitle = findViewById(R.id.txtTitle);
        txtMaterialNumber = findViewById(R.id.txtMaterialNumber);
        txtUnitPrice = findViewById(R.id.txtUnitPrice);
        txtCount = findViewById(R.id.txtCount);
        txtTotalMoney = findViewById(R.id.txtTotalMoney);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
