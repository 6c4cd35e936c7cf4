/*
 * An activity that shows the delete-info layout, with views for the order number, total, address
 * and a reason field. Back, cancel and submit all close the screen, and nothing is read from the
 * reason field or sent anywhere. The book icon also has this class as its listener, but the switch
 * has no case for it, so tapping it does nothing.
 */
package com.norlania.dealer.ad_goods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class DeleteInfoActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView txtOrderNumber;
    private TextView txtTotalMoney;
    private TextView txtReceiveAddress;
    private EditText editDeleteReason;
    private ImageView back;
    private TextView btn_submit;
    private TextView btn_cancle;
    private ImageView book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_info);
        initBase();
        initView();
    }

    private void initView() {
        txtOrderNumber= (TextView) findViewById(R.id.txtOrderNumber);
        txtTotalMoney= (TextView) findViewById(R.id.txtTotalMoney);
        txtReceiveAddress= (TextView) findViewById(R.id.txtReceiveAddress);
        editDeleteReason= (EditText) findViewById(R.id.editDeleteReason);
        back= (ImageView) findViewById(R.id.back);
        btn_submit= (TextView) findViewById(R.id.btn_submit);
        btn_cancle= (TextView) findViewById(R.id.btn_cancle);
        book= (ImageView) findViewById(R.id.book);
        book.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each handled id only calls finish. An id with no case, such as book, falls through the
        // switch and is ignored.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_submit:
                finish();
                break;
        }
    }
}
