/*
 * Screen on activity_business_controller that binds txtSalesman, txtNumberOfTerminalPoint and
 * txtTerminalVolume; no data is loaded, so they show the layout's text.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

//业务主任信息列表
public class BusinessControllerListActivity extends BaseAppActivity {
    private TextView txtSalesman;
    private TextView txtNumberOfTerminalPoint;
    private TextView txtTerminalVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_controller);
        initBase();
        initView();
    }

    /**
     * Only stores view references, called once from onCreate.
     */
    private void initView() {

        txtSalesman = findViewById(R.id.txtSalesman);
        txtNumberOfTerminalPoint = findViewById(R.id.txtNumberOfTerminalPoint);
        txtTerminalVolume = findViewById(R.id.txtTerminalVolume);

    }
}
