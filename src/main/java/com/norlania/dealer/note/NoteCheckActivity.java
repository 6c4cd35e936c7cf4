/*
 * Shows one SMS send batch, found by the sendBatch intent extra, and lets an approver approve or
 * reject it. onCreate reads the extras and the current user. It then has getSendInfo post the
 * batch number with login data, and the reply fills the header texts and the recipient list. The
 * reply's data object is kept in dataBean so that ok() can send its approveStatus back along with
 * the typed opinion. Each of the two buttons calls ok() with its own endpoint path, and a status-0
 * reply closes the screen.
 */
package com.norlania.dealer.note;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SendInfoResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteCheckActivity extends BaseAppActivity implements View.OnClickListener{
    private TextView txtDistributorCode,txtDistributorName,txtDirector,tv_reject,sent_num,sent_content;
    private EditText advice;
    /**
     * True unless the caller passes false. getSendInfo shows the approval panel only when this is
     * false, the batch is not rejected and isApprover is "0".
     */
    private boolean isInfo=true;
    private ListView listView;
    private Dialog dialog;
    private CommonAdapter<SendInfoResponse.DataBean.SendDetailsBean> commonAdapter;
    /**
     * Null until getSendInfo gets a status-0 reply; ok() reads approveStatus from it.
     */
    private SendInfoResponse.DataBean  dataBean;
    private TextView title;
    private String sTitle;
    private String sendBatch;
    /**
     * Backing list given to commonAdapter; rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    private List<SendInfoResponse.DataBean.SendDetailsBean> data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_check);
        initBase();
        // initView must run first: it reads sendBatch and creates the dialog, and getSendInfo uses
        // both as soon as initList calls it.
        initView();
        initList();
    }
    private void initView() {
        sendBatch =getIntent().getStringExtra("sendBatch");
        sTitle =getIntent().getStringExtra("title");
        isInfo =getIntent().getBooleanExtra("isInfo",true);
        title=findViewById(R.id.title);
        txtDistributorCode=findViewById(R.id.txtDistributorCode);
        txtDistributorName=findViewById(R.id.txtDistributorName);
        txtDirector=findViewById(R.id.txtDirector);
        sent_num =findViewById(R.id.sent_num);
        sent_content=findViewById(R.id.sent_content);
        advice=findViewById(R.id.advice);
        tv_reject=findViewById(R.id.tv_reject);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
        title.setText(sTitle);
        // One progress dialog serves the detail load and both decision posts; each request shows
        // it and dismisses it in onNext or onError.
        dialog= ProgressUtil.createDialog(this,"加载中");

        UserSingle userSingle=UserSingle.getInstance();
        User user=userSingle.getUser(this);
        // Code and name are filled only for a dealer account; otherwise the layout's own text
        // stays.
        if(user.isDealer()){
            txtDistributorCode.setText("经销商编号:"+user.getSysUser().getUserId());
            txtDistributorName.setText("经销商名称:"+user.getSysUser().getNickName());
        }
    }

    private void initList() {
        // Only sends the detail request; the list is filled later, in its onNext.
        getSendInfo();
        listView=findViewById(R.id.list);
        commonAdapter=new CommonAdapter<SendInfoResponse.DataBean.SendDetailsBean>(this,data,R.layout.item_note_person) {
            @Override
            public void convert(ViewHolder holder, SendInfoResponse.DataBean.SendDetailsBean item) {
                holder.setText(R.id.name,item.getReceiveName());
                // Each receive type code from "1" to "3" gets its own label; any other code leaves
                // setText uncalled for the type view.
                if(item.getReceiveType().equals("1")){
                    holder.setText(R.id.type,"终端");
                }
                if(item.getReceiveType().equals("2")){
                    holder.setText(R.id.type,"种植大户");
                }
                if(item.getReceiveType().equals("3")){
                    holder.setText(R.id.type,"潜在客户");
                }

            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void getSendInfo() {
        dialog.show();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("sendBatch", sendBatch);
            // Merges login fields into the request body; the merged object is what is posted.
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
            DataManager loader = new DataManager(this);
            loader.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/sms/getDetail",json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            // The reply is parsed twice: first into BaseResponse to read status
                            // and msg, then into SendInfoResponse for the data once status is 0.
                            BaseResponse response=new Gson().fromJson(s,BaseResponse.class);
                            if(response.getStatus()==0){
                                SendInfoResponse sendInfoResponse=new Gson().fromJson(s, SendInfoResponse.class);
                                dataBean =sendInfoResponse.getData();
                                txtDirector.setText("申请人:"+ dataBean.getCreateBy());
                                // The count is the number of recipient entries, so three details
                                // show as 3.
                                sent_num.setText("发送条数:"+ dataBean.getSendDetails().size()+"条");
                                sent_content.setText(dataBean.getSmsContent());
                                // getSendInfo runs once per onCreate, so data holds exactly this
                                // batch's recipients.
                                data.addAll(dataBean.getSendDetails());
                                commonAdapter.notifyDataSetChanged();
                                // A status of "-1" shows the reject panel with the remarks, passed
                                // through MyStringUtils.isNull with an empty fallback. The
                                // branches are exclusive, so a rejected batch never shows the
                                // approval buttons.
                                if( dataBean.getApproveStatus().equals("-1")){
                                    findViewById(R.id.ll_reject).setVisibility(View.VISIBLE);
                                    tv_reject.setText("审批意见:"+ MyStringUtils.isNull(dataBean.getRemarks(),""));
                                }else if(!isInfo&& dataBean.getIsApprover().equals("0")){
                                    findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
                                }

                            }else {
                                Toast.makeText(NoteCheckActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            // A failed request shows the generic error string instead of the
                            // server message.
                            Toast.makeText(NoteCheckActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts a decision for this batch to the API path given by url, which picks approve or reject;
     * the body is the same for both. Needs dataBean set by a successful detail load first.
     */
    private void ok(String url){
        String strAdvice=advice.getText().toString();
        dialog.show();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("sendBatch", sendBatch);
            // Sends back the status that came with the detail reply, not a new one, so only the
            // endpoint path carries the decision.
            jsonObject.put("approveStatus", dataBean.getApproveStatus());
            jsonObject.put("opinion", strAdvice);
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
            DataManager loader = new DataManager(this);
            loader.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api" + url,json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse dataResponse=new Gson().fromJson(s,BaseResponse.class);
                            if(dataResponse.getStatus()==0){
                                // A status-0 reply closes this screen; nothing is passed back to
                                // the previous one.
                                finish();

                            }else {
                                Toast.makeText(NoteCheckActivity.this, dataResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(NoteCheckActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // btn_no maps to the reject path and btn_ok to the approve path.
        switch (v.getId()){
            case R.id.btn_no:
                String url="/sms/sendReject";
                ok(url);
                break;
            case R.id.btn_ok:
                String url2="/sms/sendApprove";
                ok(url2);

                break;
        }
    }
}
