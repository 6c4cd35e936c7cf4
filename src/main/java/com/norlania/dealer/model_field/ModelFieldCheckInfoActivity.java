package com.norlania.dealer.model_field;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;

/**
 * 示范田检核信息界面
 */
public class ModelFieldCheckInfoActivity extends CheckInfoActivity {

    private TextView textView;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_field_check_info);
        initBase();
        type=getIntent().getStringExtra("type");
        textView=findViewById(R.id.checkRecord);
        // Type "1" shows llTrue and the 交办事项 label, "2" hides it and shows 检核小结, and other values
        // leave the layout as it is.
        if (type.equals("1")){
            findViewById(R.id.llTrue).setVisibility(View.VISIBLE);
            textView.setText("交办事项：");
        }else if (type.equals("2")){
            findViewById(R.id.llTrue).setVisibility(View.GONE);
            textView.setText("检核小结：");
        }
    }
}
