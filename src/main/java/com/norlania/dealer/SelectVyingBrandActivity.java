/*
 * Lets the user tick any of seven competing-brand checkboxes and, on the confirm button, returns
 * their labels joined into one string in the "brand" extra with RESULT_OK.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class SelectVyingBrandActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Accumulator built in onClick and reset to an empty string just before the activity finishes.
     */
    public String brandName = "";

    private CheckBox check_zhonghua; //中化
    private CheckBox check_xuanhua; //宣化
    private CheckBox check_yuntianhua; //云天化
    private CheckBox check_luxi; //鲁西
    private CheckBox check_xinyangfeng; //新洋丰
    private CheckBox check_jinyimeng; //金沂蒙
    private CheckBox check_batian; //芭田
    private TextView btnSubmit; //确定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vying_brand);
        initBase();
        initView();
    }

    private void initView() {
        check_zhonghua = findViewById(R.id.check_zhonghua);
        check_xuanhua = findViewById(R.id.check_xuanhua);
        check_yuntianhua = findViewById(R.id.check_yuntianhua);
        check_luxi = findViewById(R.id.check_luxi);
        check_xinyangfeng = findViewById(R.id.check_xinyangfeng);
        check_jinyimeng = findViewById(R.id.check_jinyimeng);
        check_batian = findViewById(R.id.check_batian);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Labels are appended in fixed checkbox order with no separator. With the first and fourth
        // boxes ticked, the result is those two labels back to back. With none ticked, it is an
        // empty string.
        if (check_zhonghua.isChecked()) {
            brandName += "中化";
        }
        if (check_xuanhua.isChecked()) {
            brandName += "宣化";
        }
        if (check_yuntianhua.isChecked()) {
            brandName += "云天化";
        }
        if (check_luxi.isChecked()) {
            brandName += "鲁西";
        }
        if (check_xinyangfeng.isChecked()) {
            brandName += "新洋丰";
        }
        if (check_jinyimeng.isChecked()) {
            brandName += "金沂蒙";
        }
        if (check_batian.isChecked()) {
            brandName += "芭田";
        }
        Intent intent = new Intent();
        intent.putExtra("brand",brandName.trim());
        setResult(RESULT_OK,intent);
        // The reset means a second submit on this instance cannot carry earlier picks along.
        brandName = "";
        finish();
    }

}
