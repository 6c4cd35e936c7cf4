/*
 * Reuses CheckInfoActivity with its own layout, and the "type" extra switches the record label and
 * the llTrue row: type "1" shows the row, type "2" hides it, and any other value leaves both as
 * the layout defines them.
 */
package com.norlania.dealer.large_grower;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;

public class LargeGrowerCheckInfoActivity extends CheckInfoActivity {
    private String type;
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_check_info);
        type = getIntent().getStringExtra("type");
        textView = (TextView) findViewById(R.id.checkRecord);
        if (type.equals("1")) {
            findViewById(R.id.llTrue).setVisibility(View.VISIBLE);
            textView.setText("交办事项：");
        } else if(type.equals("2")) {
            findViewById(R.id.llTrue).setVisibility(View.GONE);
            textView.setText("检核小结：");
        }
        initBase();



    }
}
