/*
 * Confirms deletion of a soil-test order whose number arrives in the intent extra "id" and is
 * shown on screen. The delete button runs deleteSoilTestOrder, which wraps {"orderNo": id} through
 * MyHttpUtil.getJsonObjWithLogin and posts it to API + /soilOrder/delete_kjSoilOrder. A progress
 * dialog covers the call, and the outcome is reported with the server's message or, on a network
 * error, a generic error toast.
 */
package com.norlania.dealer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONObject;

public class DeleteOrderActivity extends BaseAppActivity implements View.OnClickListener {


    private TextView txtOrderNumber;//订单编号
    private EditText editDeleteReason;//删除原因
    private TextView btnCancel;//取消
    private TextView btnDelete;//删除
    private ImageView btn_back;//返回键
    private TextView txtReceiverAddress;//收货地址
    private TextView txtOrderMoney;//订单金额
    private String id;
    private String money;
    private Dialog dialog;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_order);
        initBase();
        initView();
        btn_back = (ImageView)findViewById(R.id.back);
        btn_back.setOnClickListener(this);
    }

    private void initView() {
        // The extras are read here rather than in onCreate; the order number is shown as is and
        // stays null when absent, leaving the text empty.
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
        }
        if (getIntent().getStringExtra("money") != null) {
            money = getIntent().getStringExtra("money");
        } else {
            // A missing amount falls back to the placeholder "--".
            money = "--";
        }
        // No fallback for type; it is null when the extra is absent.
        type = getIntent().getStringExtra("type");
        txtOrderNumber=(TextView) findViewById(R.id.txtOrderNumber);

        txtOrderNumber.setText(id);

        editDeleteReason=(EditText) findViewById(R.id.editDeleteReason);
        btnCancel=(TextView) findViewById(R.id.btnCancel);
        btnDelete=(TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id values works only while they are constant fields, as they are in an
        // application module.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnDelete:
                Toast.makeText(this, "1111", Toast.LENGTH_SHORT).show();
                deleteSoilTestOrder();
                break;
        }
    }

    private void deleteSoilTestOrder() {
        JSONObject json = new JSONObject();
        try {
            // Unlike the order-delete screen, the number sits at the top level with no "param"
            // wrapper.
            json.put("orderNo", id);
            JSONObject object = MyHttpUtil.getJsonObjWithLogin(DeleteOrderActivity.this, json);
            // The dialog appears only after the body is built, and each callback dismisses it
            // before reacting.
            dialog = ProgressUtil.createDialog(this, "正在删除订单");
            dialog.show();
            DataManager manger = new DataManager(this);
            manger.loadPostJsonInfoWithJson(Constant.API + "/soilOrder/delete_kjSoilOrder", object.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse resp = new Gson().fromJson(s, BaseResponse.class);
                            // Both branches show the server message and close the screen; only a
                            // success returns RESULT_OK. Only a network error keeps the user here.
                            if(resp.getStatus()==0){
                                Toast.makeText(DeleteOrderActivity.this,"删除测土配方订单" + resp.getMsg(), Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                Toast.makeText(DeleteOrderActivity.this,"删除测土配方订单" + resp.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            // The screen stays open with the dialog gone, so the user can tap
                            // delete again.
                            Toast.makeText(DeleteOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
