/*
 * Inflates the cover-crop detail layout and looks up its crop, crop-type and cover-state text
 * views.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

/**
 * 覆盖作物查看界面
 */
public class CropCoverInfoActivity extends BaseAppActivity{
    private TextView txtCrop;
    private TextView txtCropType;
    private TextView txtCoverState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_cover_info);
        initBase();
        initView();
    }

    /**
     * Only finds the views and sets no values, so they show the layout's own text.
     */
    private void initView(){
        txtCrop=(TextView)findViewById(R.id.txtCrop);
        txtCropType=(TextView)findViewById(R.id.txtCropType);
        txtCoverState=(TextView)findViewById(R.id.txtCoverState);
    }
}
