/*
 * Shows one check record, using the inherited check-info setup, and switches one row and one label
 * by the "type" intent extra.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;

public class HiddenCheckInfoActivity extends CheckInfoActivity {
    private TextView textView;
    private String type;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_check_info);
        initBase();
        // type must be present, because equals is called on it. Only "1" shows the llTrue row and
        // only "2" hides it; each sets its own checkRecord label, and any other value leaves the
        // layout as inflated.
        type=getIntent().getStringExtra("type");
        textView=findViewById(R.id.checkRecord);
        if(type.equals("1")){
            findViewById(R.id.llTrue).setVisibility(View.VISIBLE);
            textView.setText("交办事项：");
        }else if(type.equals("2")){
            findViewById(R.id.llTrue).setVisibility(View.GONE);
            textView.setText("检核小结：");
        }
    }
}
