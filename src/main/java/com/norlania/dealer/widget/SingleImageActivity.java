package com.norlania.dealer.widget;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.MyApplication;
import com.norlania.dealer.R;

/**
 * Shows one image full screen, loaded from the "imagePath" extra (an address or a file path).
 */
public class SingleImageActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);
        initBase();
        ImageView image = (ImageView) findViewById(R.id.image);
        Glide.with(this).setDefaultRequestOptions(MyApplication.getInstance().bigImageOptions)
                .load(getIntent().getStringExtra("imagePath")).into(image);
    }
}
