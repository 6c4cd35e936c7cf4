/*
 * Shows the activity_add_picture layout, then calls the inherited initBase once that layout is
 * set.
 */
package com.norlania.dealer;

import android.os.Bundle;

public class AddPictureActivity extends BaseAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_picture);
        initBase();
    }
}
