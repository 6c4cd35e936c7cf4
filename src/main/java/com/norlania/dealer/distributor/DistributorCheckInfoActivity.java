/*
 * Shows one saved check as six yes/no lines and up to two remark lines, reading every value from
 * the string extras "text0" to "text7" set by the caller. getCheck decides each flag: "1" counts
 * as yes, any other string as no, and a missing extra (null) as yes. Each remark line appears only
 * when its related flag is yes.
 */
package com.norlania.dealer.distributor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;

public class DistributorCheckInfoActivity extends CheckInfoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_check_info);
        initBase();
        TextView t0 = (TextView) findViewById(R.id.text0);
        TextView t1 = (TextView) findViewById(R.id.text1);
        TextView t2 = (TextView) findViewById(R.id.text2);
        TextView t3 = (TextView) findViewById(R.id.text3);
        TextView t4 = (TextView) findViewById(R.id.text4);
        TextView t5 = (TextView) findViewById(R.id.text5);
        TextView t6 = (TextView) findViewById(R.id.text6);
        TextView t7 = (TextView) findViewById(R.id.text7);
        String text0 = getIntent().getStringExtra("text0");
        String text1 = getIntent().getStringExtra("text1");
        String text2 = getIntent().getStringExtra("text2");
        String text3 = getIntent().getStringExtra("text3");
        String text4 = getIntent().getStringExtra("text4");
        String text5 = getIntent().getStringExtra("text5");
        String text6 = getIntent().getStringExtra("text6");
        String text7 = getIntent().getStringExtra("text7");
        t0.setText("出货单检查：" + (getCheck(text0) ? "合格" : "不合格"));
        t1.setText("政策状态：" + (getCheck(text1) ? "有" : "没"));
        t2.setText("库房查看：" + (getCheck(text2) ? "查看" : "未查看"));
        t3.setText("属地业务员：" + (getCheck(text3) ? "有" : "无"));
        t4.setText("绩效配合：" + (getCheck(text4) ? "沟通" : "未沟通"));
        t5.setText("现金往来：" + (getCheck(text5) ? "有" : "无"));
        // text6 is shown only when the text1 flag is yes, and text7 only when the text5 flag is
        // yes; otherwise the view is set to GONE and takes no space.
        if (getCheck(text1)) {
            t6.setText(text6);
        } else {
            t6.setVisibility(View.GONE);
        }
        if (getCheck(text5)) {
            t7.setText(text7);
        } else {
            t7.setVisibility(View.GONE);
        }
    }

    /**
     * A missing value counts as checked. The list screen builds these extras as "" + value, so a
     * null field there arrives as the string "null" and counts as not checked.
     */
    public boolean getCheck(String str) {
        if (str == null) return true;
        return str.equals("1");
    }
}
