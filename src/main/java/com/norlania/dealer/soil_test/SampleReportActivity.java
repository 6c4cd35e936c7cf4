/*
 * Sample report screen: inflates its layout, runs the shared base setup, then looks up the text
 * views for sample number, crops, address, detection and package results, and remark. None of the
 * shown code writes to these views.
 */
package com.norlania.dealer.soil_test;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

/**
 * 采样报告
 */
public class SampleReportActivity extends BaseAppActivity implements View.OnClickListener {
    private ImageView btn_back;
    private TextView txtSampleNumber, txtLastYearCrop, txtThisYearCrop, txtAddress,
            txtDetectionName, txtDetectionResult, txtPackageName, txtPackageResult,txtRemark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_report);
        // setContentView must come before initView, since findViewById searches the inflated
        // content view and returns null before it exists.
        initBase();
        initView();
    }

    private void initView() {
        txtSampleNumber=findViewById(R.id.txtSampleNumber);
        txtLastYearCrop=findViewById(R.id.txtLastYearCrop);
        txtThisYearCrop=findViewById(R.id.txtThisYearCrop);
        txtAddress=findViewById(R.id.txtAddress);
        txtDetectionName=findViewById(R.id.txtDetectionName);
        txtDetectionResult=findViewById(R.id.txtDetectionResult);
        txtPackageName=findViewById(R.id.txtPackageName);
        txtPackageResult=findViewById(R.id.txtPackageResult);
        txtRemark=findViewById(R.id.txtRemark);


    }

    @Override
    public void onClick(View v) {

    }

}
