/*
 * Lets the user delete one of their orders after typing a reason. The order id comes from the
 * intent extra "id"; the delete button runs deleteOrder, which builds a request naming the user,
 * the order and the reason, has MyHttpUtil.getEBApi pair it with the EB order-delete path, and
 * posts the result to Constant.ORDER_API. A progress dialog covers the request and is dismissed in
 * both the reply and the error callback; the screen closes on status 0 or when cancel or back is
 * tapped.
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
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMyOrderActivity extends BaseAppActivity implements View.OnClickListener {


    private TextView txtOrderNumber;//订单编号
    private EditText editDeleteReason;//删除原因
    private TextView btnCancel;//取消
    private TextView btnDelete;//删除
    private ImageView btn_back;//返回键
    private TextView txtReceiverAddress;//收货地址
    private TextView txtOrderMoney;//订单金额
    /**
     * Stays null when the extra is missing; org.json drops a key put with a null value, so the
     * request then carries no orderId.
     */
    private  String  rowID;
    /**
     * Replaced on every delete attempt; the callbacks dismiss whichever dialog this field holds
     * when they run.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_order);
        if(getIntent().getStringExtra("id") != null){
            rowID = getIntent().getStringExtra("id");
        }
        initBase();
        initView();
        btn_back = (ImageView)findViewById(R.id.back);
        btn_back.setOnClickListener(this);
    }

    private void initView() {

        txtOrderNumber=(TextView) findViewById(R.id.txtOrderNumber);
        editDeleteReason=(EditText) findViewById(R.id.editDeleteReason);
        btnCancel=(TextView) findViewById(R.id.btnCancel);
        btnDelete=(TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void deleteOrder() {
        String reason = editDeleteReason.getText().toString().trim();
        // The reason is trimmed first, so input of only spaces counts as empty and stops here
        // before any dialog or request.
        if (reason.length() == 0) {
            Toast.makeText(this, "请输入删除原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // The account is read from UserSingle at send time, so it names whoever is logged in when
        // delete is tapped.
        String  userName = UserSingle.getInstance().getUser(DeleteMyOrderActivity.this).getSysUser().getUserName();
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // Caller fields sit at the top level and the order id and reason in a nested "param",
            // e.g.
            // {"client":"android","userAccount":...,"userType":"1","param":{"orderId":...,"delReason":...}}.
            json.put("client", "android");
            json.put("userAccount", userName);
            json.put("userType", "1");
            param.put("orderId", rowID);
            param.put("delReason", reason);
            json.put("param", param);
            dialog = ProgressUtil.createDialog(this, "正在删除");
            dialog.show();
            // The EB path goes only to getEBApi; the URL the request is posted to is ORDER_API.
            JSONObject jsonObjWithLogin = MyHttpUtil.getEBApi(DeleteMyOrderActivity.this, json, Constant.EB_API+"/order/deleteorder");
            DataManager manger = new DataManager(this);
            String url = Constant.ORDER_API;
            manger.loadPostJsonInfoWithJson(url, jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String orderState) {
                            dialog.dismiss();
                            BaseResponse res=new Gson().fromJson(orderState, BaseResponse.class);
                            int status = res.getStatus();
                            // Success closes without setResult, so a caller that started this
                            // screen for a result receives RESULT_CANCELED.
                            if(status==0){
                                finish();
                            }else{
                                // Every non-zero status shows the same fixed text; the server's
                                // msg is not shown.
                                Toast.makeText(DeleteMyOrderActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(DeleteMyOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs; view ids differ, so one tap matches at most one of
        // them.
        if(v.getId()==R.id.back){
            finish();
        }
        if(v.getId()==R.id.btnCancel){
            finish();

        }

        if(v.getId()==R.id.btnDelete){
            // The screen stays open on a delete tap. deleteOrder only starts the request and the
            // screen closes once the reply reports success.
            deleteOrder();
        }

    }
}
