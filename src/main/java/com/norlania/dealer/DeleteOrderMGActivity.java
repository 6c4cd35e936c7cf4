/*
 * Lets a dealer submit a request to delete one order, with a reason they type in. initView reads
 * the order code and row id from the intent extras. The Delete button runs deleteOrder, which
 * builds a nested JSON body, passes it through MyHttpUtil.getEBApi together with the delete-order
 * API path, and posts the result to a fixed gateway URL through DataManager. The progress dialog
 * held in the dialog field is shown before the post and dismissed in both the success and the
 * error callback.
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

public class DeleteOrderMGActivity extends BaseAppActivity implements View.OnClickListener {
    private ImageView btn_back;
    private TextView txtOrderNumber;
    private TextView txtReceiverAddress;
    private TextView txtOrderMoney;
    private TextView btnCancel;
    private TextView btnDelete;
    private EditText editDeleteReason;
    private Dialog dialog;
    /**
     * Order code shown to the user in txtOrderNumber; it is only displayed and is not part of the
     * request.
     */
    private String sapCode;
    /**
     * Row id from the "rowID" extra, sent to the server as orderId.
     */
    private String rowID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_order_mg);
        initView();
        initBase();
        initView();
    }

    private void initView() {
        txtOrderNumber=findViewById(R.id.txtOrderNumber);
        editDeleteReason=findViewById(R.id.editDeleteReason);
        btnCancel=findViewById(R.id.btnCancel);
        btnDelete=findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Both fields are filled only when the "id" extra is present; without it the order number
        // text keeps its layout value and rowID stays null.
        if (getIntent().getStringExtra("id")!=null){
            sapCode=getIntent().getStringExtra("id");
            rowID=getIntent().getStringExtra("rowID");
            txtOrderNumber.setText(sapCode);
        }
    }

    private void deleteOrder(){
        // The reason is trimmed, so input made only of spaces counts as empty and stops the
        // request with a prompt.
        String reason = editDeleteReason.getText().toString().trim();
        if (reason.length()==0){
            Toast.makeText(this, "请输入删除原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // The account name comes from the user cached in UserSingle, so this expects a logged-in
        // user to be stored.
        String s = UserSingle.getInstance().getUser(this).getSysUser().getUserName();
        // The outer object carries client, userAccount and userType, while the order id and reason
        // go one level down under "param".
        JSONObject jsonObject=new JSONObject();
        JSONObject object=new JSONObject();
        try {
            object.put("client","android");
            object.put("userAccount",s);
            object.put("userType","1");
            jsonObject.put("orderId",rowID);
            jsonObject.put("delReason",reason);
            object.put("param",jsonObject);
            dialog = ProgressUtil.createDialog(this, "正在删除");
            dialog.show();
            // getEBApi wraps the body for the delete-order path, and the object it returns is what
            // gets posted to the gateway.
            JSONObject jsonObj = MyHttpUtil.getEBApi(this, object, "/sdlapi/api/eb/order/deleteorder");
            String url ="https://ebsc.agri-dealer.example/prod-api/appdealer/api/transfer/invoke";
            DataManager<String> dataManager = new DataManager<>(this);
            dataManager.loadPostJsonInfoWithJson(url,jsonObj.toString()).subscribe(new HttpSubscriber<String>(){
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(s,BaseResponse.class);
                    // Status 0 means the request was accepted, so the screen closes; any other
                    // status keeps the screen open and appends the server message to the toast.
                    if (response.getStatus()==0){
                        Toast.makeText(DeleteOrderMGActivity.this, "删除申请已提交", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(DeleteOrderMGActivity.this, "删除申请提交"+response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(DeleteOrderMGActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        // Back and Cancel both just close the screen; only Delete sends anything.
        if (view.getId()==R.id.back){
            finish();
        }
        if (view.getId()==R.id.btnCancel){
            finish();
        }
        if (view.getId()==R.id.btnDelete){
            deleteOrder();
        }
    }
}
