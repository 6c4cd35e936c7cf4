package com.norlania.dealer.outline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bigtotoro.util.DeviceUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SplashActivity;

/**
 * The offline home, opened with "home" true when there is no network: it says so, and its retry
 * starts the app again once the network is back.
 */
public class OutLineHomeActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_line_home);
        initBase();
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtil.isNetOk(OutLineHomeActivity.this)) {
                    Toast.makeText(OutLineHomeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (getIntent().getBooleanExtra("home", false)) {
                        startActivity(new Intent(OutLineHomeActivity.this, SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    finish();
                }
            }
        });
    }
}
