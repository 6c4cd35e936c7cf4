/*
 * Loads one salesman record by the id passed in the intent, shows its fields, and decides which of
 * the approve and modify buttons appear. That choice comes from the record's audit code, a check
 * on who created the record and, for audit codes "1" and "2", a second permission request. The
 * loaded values are kept in fields so the click handler can pass them as extras to the check or
 * modify screen. Both screens are started for a result, and an OK from either closes this screen
 * with RESULT_OK so the caller can reload.
 */
package com.norlania.dealer.BelongSalesman;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSales;
import com.norlania.dealer.models.CheckAppeove;
import com.norlania.dealer.models.UserRole;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BelongSalesmanInfoActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * These request codes are told apart in onActivityResult: an approval result sets flag before
     * finishing, while a modification result finishes directly.
     */
    private  static  final  int REQUEST_CODE_APPROVE = 1001;
    private  static  final  int REQUEST_CODE_MODIFY = 1002;
    private ImageView back;

    private TextView txtNumber, txtCheckState, txtName, txtGender, txtPhone, txtBelongDistributor, txtState, txtRemark;
    /**
     * id comes from the intent and is used only for the first request. The other fields, belongId
     * among them, are filled by setHttpData and read later by getCheckApprove and onClick, so they
     * stay null until the record has loaded.
     */
    private String id, name, number, sex, phone, dealerName,dealerId, state, remark, checkState,zr,ks;
    private Dialog dialog;
    private String belongId;
    private TextView btnModify;
    private TextView btn_approve;
    //是否已经审核
    private boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_salesman_info);
        initBase();
        initView();

    }

    private void initView() {
        txtRemark=(TextView)findViewById(R.id.txtRemark);
       btnModify=(TextView)findViewById(R.id.btnModify);
        txtCheckState=(TextView)findViewById(R.id.txtCheckState);
        txtName=(TextView)findViewById(R.id.txtName);
        txtNumber=(TextView)findViewById(R.id.txtNumber);
        txtGender=(TextView)findViewById(R.id.txtGender);
        btn_approve=(TextView)findViewById(R.id.btn_approve);
        txtPhone=findViewById(R.id.txtPhone);
        txtBelongDistributor=findViewById(R.id.txtBelongDistributor);
        txtState=findViewById(R.id.txtState);

        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        btn_approve.setOnClickListener(this);
        // id must be read before getBelongSalesInfo, which puts it in the request body. If the
        // extra is missing, id is null, and org.json's put with a null value leaves the "id" key
        // out.
        id=getIntent().getStringExtra("id");
        getBelongSalesInfo();
    }



    private void getBelongSalesInfo()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            Log.e("json", json.toString());
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terr_salesman/get", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    Log.e("response", response.toString());
                    // The reply is parsed twice: first as BaseResponse to read the status, where 0
                    // is the only value treated as success, then as BelongSales to reach the
                    // record. Any other status shows the server's message and leaves the views as
                    // laid out.
                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 0)
                    {
                        BelongSales belongSales=new Gson().fromJson(response,BelongSales.class);
                        setHttpData(belongSales);

                    } else {
                        Toast.makeText(BelongSalesmanInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // A failure reported through onError shows the generic error string, and no
                    // field or view is filled.
                    Toast.makeText(BelongSalesmanInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setHttpData(BelongSales belongSales) {
        // Every value is kept in a field before the views are written, because onClick passes them
        // on as extras. getDealer(), its getBusinessMaster() and that one's getOffice() are each
        // dereferenced without a check, so all must be non-null.
        belongId=belongSales.getData().getId();
        number= belongSales.getData().getLoginName();
        name=belongSales.getData().getName();
        sex= belongSales.getData().getSex();
        phone= belongSales.getData().getMobile();
        dealerName=belongSales.getData().getDealer().getDealerName();
        dealerId=belongSales.getData().getDealer().getId();
        state= belongSales.getData().getStatus();
        remark= belongSales.getData().getRemarks();
        checkState= belongSales.getData().getAudit();
        zr= belongSales.getData().getDealer().getBusinessMaster().getName();
        ks= belongSales.getData().getDealer().getBusinessMaster().getOffice().getName();
        txtNumber.setText(belongSales.getData().getLoginName());
        txtName.setText(belongSales.getData().getName());
        // Only sex "1" picks the first label; "0", any other code and null all show the second.
        txtGender.setText("1".equals(belongSales.getData().getSex())?"男":"女");
        txtPhone.setText(belongSales.getData().getMobile());
        txtBelongDistributor.setText(belongSales.getData().getDealer().getDealerName());
        // The state label is derived from status first and audit second. Status "1" wins whatever
        // the audit is. Otherwise audit "-1" gives the rejected label, any audit other than "0"
        // (null included) gives the in-approval label, and only audit "0" gives the stopped label.
        // Example: status "0" with audit "2" ends on the in-approval label.
        if ("1".equals(belongSales.getData().getStatus())) {
            txtState.setText("启用");
        } else {
            if ("-1".equals(belongSales.getData().getAudit())) {
                txtState.setText("驳回");
            } else {
                if (!"0".equals(belongSales.getData().getAudit())) {
                    txtState.setText("审批中");
                } else {
                    txtState.setText("停用");
                }
            }
        }
        txtRemark.setText(belongSales.getData().getRemarks());


        // Audit "1" and "2" are pending at one of two levels, so the buttons are left to the
        // permission reply. "0" and "-1" are finished: approve is hidden and modify shown. Any
        // other audit value leaves both the check-state text and the buttons as laid out.
        if("1".equals(belongSales.getData().getAudit()))
        {
            txtCheckState.setText("需区域经理审核");
            //获取审核权限
            getCheckApprove();
        }else  if("2".equals(belongSales.getData().getAudit()))
        {
            txtCheckState.setText("需大区经理审核");
            //获取审核权限
            getCheckApprove();
        }else if("0".equals(belongSales.getData().getAudit()))
        {
            txtCheckState.setText("批准通过");
            //隐藏审核按钮
            btn_approve.setVisibility(View.GONE);
            //显示修改按钮
            btnModify.setVisibility(View.VISIBLE);
        }else if("-1".equals(belongSales.getData().getAudit()))
        {
            txtCheckState.setText("已经驳回");
            //隐藏审核按钮
            btn_approve.setVisibility(View.GONE);
            //显示修改按钮
            btnModify.setVisibility(View.VISIBLE);
        }

        // This runs after the audit branches, so it overrides the modify button made visible
        // there: only the user whose userName equals the record's createBy id keeps it. For audit
        // "1" or "2", the later permission reply hides modify in both of its outcomes anyway.
        if(!UserSingle.getInstance().getUser(this).getSysUser().getUserName().equals(belongSales.getData().getCreateBy().getId()))
        {
            btnModify.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the server whether the current login may approve this record. It sends belongId, so it
     * must only be called after setHttpData has stored it. A progress dialog is shown and is
     * dismissed in both callbacks.
     */
    private void getCheckApprove() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",belongId);
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            Log.e("json", json.toString());
            dialog = ProgressUtil.createDialog(this, "正在查看权限");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terr_salesman/judge", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    Log.e("response", response.toString());
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 0)
                    {
                        CheckAppeove checkAppeove=new Gson().fromJson(response,CheckAppeove.class);
                        // Data "1" shows approve and hides modify; any other value hides both. A
                        // non-zero status leaves the buttons as setHttpData set them.
                        if("1".equals(checkAppeove.getData()))
                        {
                            btn_approve.setVisibility(View.VISIBLE);
                            btnModify.setVisibility(View.GONE);
                        }else {
                            btn_approve.setVisibility(View.GONE);
                            btnModify.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(BelongSalesmanInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(BelongSalesmanInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.back:
                // Back returns RESULT_OK only when flag was set by an OK approval result;
                // otherwise the caller gets no OK result.
                if (flag) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.btnModify:
                // Each action checks its own right through RoleUtil before starting a screen:
                // "local:edit" here and "local:check" for approval. Without the right, a toast is
                // shown and nothing opens.
                if(!RoleUtil.haveRight(this,"local:edit"))
                {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The modify screen gets the stored raw codes, including checkState (the audit
                // code) and dealerId.
                intent=new Intent(BelongSalesmanInfoActivity.this, BelongSalesmanModifyActivity.class).putExtra("belongId",belongId).putExtra("name",name).putExtra("sex",sex).putExtra("phone",phone).putExtra("dealerName",dealerName).putExtra("number",number).putExtra("state",state).putExtra("remark",remark)
                        .putExtra("checkState",checkState).putExtra("dealerId",dealerId);
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
                break;
            case R.id.btn_approve:
                if(!RoleUtil.haveRight(this,"local:check"))
                {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    break;
                }
                   // The check screen also receives ks and zr from the dealer's business master.
                   // Its "status" extra is the derived label shown in txtState, not the raw status
                   // code.
                   intent=new Intent(this,BelongSalesmanCheckActivity.class).putExtra("belongId",belongId).putExtra("name",name).putExtra("sex",sex).putExtra("phone",phone).putExtra("dealerName",dealerName).putExtra("number",number).putExtra("state",state).
                           putExtra("remark",remark).putExtra("checkState",checkState).putExtra("ks",ks).putExtra("zr",zr).putExtra("status",txtState.getText());
                    startActivityForResult(intent, REQUEST_CODE_APPROVE);
                break;
            default:
                break;
        }
    }
    /**
     * Returns true at the first role whose name equals the fixed role string, and false for an
     * empty list or no match. A role with a null name throws, since equals is called on getName().
     */
    private boolean checkModifyAudit(List<UserRole> roles) {
        for (UserRole r : roles) {
            if (r.getName().equals("大区经理角色")) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled child screen leaves this screen open with its
        // current data. Both request codes finish with RESULT_OK, so the list that opened this
        // screen refreshes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_APPROVE:
                    flag = true;
                    setResult(RESULT_OK);
                    finish();
                    break;
                case REQUEST_CODE_MODIFY:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
