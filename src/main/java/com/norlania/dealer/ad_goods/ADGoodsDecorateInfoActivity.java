/*
 * Shows one shop-sign requisition order fetched from the server. For the user named as its current
 * auditor, it also lets them approve or reject the order. onCreate takes the row id from the
 * intent, and initView reads the logged-in user into fields. The detail request then fills the
 * header views, the item list and the keyId, status and applicant fields, which the audit calls
 * later send back. Approval is a chain: look up the next auditor, submit the audit naming that
 * auditor, then save a message to them; rejection submits the audit and messages the applicant.
 * Each chained step starts only on a zero status from the step before, and the final message save
 * closes the screen.
 */
package com.norlania.dealer.ad_goods;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.ADGoodsDecorateInfo;
import com.norlania.dealer.models.ADGoodsDecorateInfoResponse;
import com.norlania.dealer.models.ADGoodsDecorateList;
import com.norlania.dealer.models.AuditMenListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListItem;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告品-店招领用-单个订单查看
 */
public class ADGoodsDecorateInfoActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Adapter over data, created in initList; the detail response handler calls
     * notifyDataSetChanged on it after appending items.
     */
    private CommonAdapter<ListItem> commonAdapter;
    /**
     * Order passed in as JSON through the "json" extra; only its row id is read, and only when no
     * "modleId" extra is given.
     */
    private ADGoodsDecorateList adGoodsDecorate;
    private String salesmanName;
    /**
     * Taken from the logged-in user's sysUser in initView. salesmanId is sent as userAccount in
     * every request and is compared with the order's audit person; these fields stay null when no
     * user is stored.
     */
    private String salesmanId;
    private String userType;
    private boolean audio;
    private TextView txtTitle;
    private TextView txtApplicant;
    private TextView txtDepartment;
    private TextView txtDistributorNumber;
    private TextView txtDistributorName;
    private TextView txtDate;
    private TextView btn_cancel;
    private TextView txtMaterialNumber;
    private TextView txtUnitPrice;
    private TextView txtCount;
    private TextView txtTotalMoney;
    /**
     * Order status from the detail response, sent back unchanged in the auditor lookup and in both
     * audit submissions.
     */
    private String status;
    /**
     * Key id from the detail response, sent together with rowId to the audit endpoint.
     */
    private String keyId;
    /**
     * Applicant's salesman id from the detail response; it is the receiver of the rejection
     * message.
     */
    private String taskReceive;
    private EditText editAuditOpinion;
    /**
     * Applicant's name from the detail response, placed at the start of the message sent to the
     * next auditor on approval.
     */
    private String name;
    /**
     * Progress dialog shared by all request methods; each request stores a new dialog here, and
     * its callbacks dismiss whatever the field holds at that moment.
     */
    private Dialog dialog;
    private TextView txtProvince;
    private TextView txtCity;
    private TextView txtCounty;
    private TextView txtPlace;
    /**
     * Order row id, taken first from the "modleId" extra or the passed order, then replaced by the
     * row id in the detail response. It is the key in every later request and message.
     */
    private String rowID;
    private ListView listView;
    /**
     * Backing list for the adapter; the detail response appends to it without clearing it first.
     */
    private List<ListItem> data = new ArrayList<>();
    private TextView txtStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_decorate_info);
        findViewById(R.id.back).setOnClickListener(this);
        audio = getIntent().getBooleanExtra("audit", false);
        // The JSON is parsed even when modleId is given; its row id is only the fallback below.
        adGoodsDecorate = new Gson().fromJson(getIntent().getStringExtra("json"), ADGoodsDecorateList.class);
        String modleId = getIntent().getStringExtra("modleId");
        if (modleId != null) {
            rowID = modleId;
        } else {
            rowID = adGoodsDecorate.getRowId();
        }
        // initView must run before initList, because the detail request started in initList reads
        // salesmanId and userType, and its handler writes to the views that initView looks up.
        initBase();
        initView();
        initList();
    }

    private void initView() {
        User user = UserSingle.getInstance().getUser(this);
        if (null != user) {
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }
        txtDate = findViewById(R.id.txtDate);
        txtApplicant = findViewById(R.id.txtApplicant);
        txtDepartment = findViewById(R.id.txtDepartment);
        txtDistributorNumber = findViewById(R.id.txtDistributorNumber);
        txtStoreId = findViewById(R.id.txtStoreId);
        txtDistributorName = findViewById(R.id.txtDistributorName);
        txtProvince = findViewById(R.id.txtProvince);
        txtCity = findViewById(R.id.txtCity);
        txtCounty = findViewById(R.id.txtCounty);
        txtPlace = findViewById(R.id.txtPlace);
        txtTitle = findViewById(R.id.txtTitle);
        txtMaterialNumber = findViewById(R.id.txtMaterialNumber);
        txtUnitPrice = findViewById(R.id.txtUnitPrice);
        txtCount = findViewById(R.id.txtCount);
        txtTotalMoney = findViewById(R.id.txtTotalMoney);
        btn_cancel = findViewById(R.id.btn_cancel);
        editAuditOpinion = findViewById(R.id.editAuditOpinion);
    }

    /**
     * Requests the order detail by rowID. On a zero status it copies the audit keys into fields,
     * shows or hides the audit panel, fills the header views and appends the order's items to the
     * list.
     */
    private void getDecorateInfo() {
        JSONObject jsonObjWithLogin = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            jsonObjWithLogin.put("userAccount", salesmanId);
            jsonObjWithLogin.put("userType", userType);
            jsonObjWithLogin.put("client", "android");

                param.put("id", rowID);

            jsonObjWithLogin.put("param", param);

            // The object returned by getEBApi for this API path replaces the one built above and
            // becomes the body posted to the shared transfer endpoint.
            jsonObjWithLogin = MyHttpUtil.getEBApi(this, jsonObjWithLogin, "/sdlapi/api/eb/store/getstoredetail");

            DataManager dataManager = new DataManager(ADGoodsDecorateInfoActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            // Status is read first through BaseResponse so a failure can be
                            // reported from its msg before the full detail type is parsed.
                            if (baseResponse.getStatus() == 0) {
                                ADGoodsDecorateInfoResponse decorateResponse = new Gson().fromJson(result, ADGoodsDecorateInfoResponse.class);
                                if (decorateResponse.getData() != null) {
                                    ADGoodsDecorateInfo data = decorateResponse.getData();
                                    // These fields are kept for the audit calls; rowID is
                                    // overwritten with the server's value.
                                    taskReceive = data.getSalesmanId();
                                    name = data.getSalesmanName();
                                    keyId = data.getKeyId();
                                    rowID = data.getRowId();
                                    status = data.getStatus();
                                    // The approve and reject buttons get listeners only here, so
                                    // they do nothing unless the logged-in account equals the
                                    // order's audit person. An empty audit person hides the panel.
                                    if (!TextUtils.isEmpty(data.getAuditPerson()) && salesmanId.equals(data.getAuditPerson())){
                                        findViewById(R.id.layout_audit).setVisibility(View.VISIBLE);
                                        findViewById(R.id.btnOK).setOnClickListener(ADGoodsDecorateInfoActivity.this);
                                        findViewById(R.id.btnNotOK).setOnClickListener(ADGoodsDecorateInfoActivity.this);
                                    }
                                    else{
                                        findViewById(R.id.layout_audit).setVisibility(View.GONE);
                                    }
                                    if (data.getAddDate() != null) {
                                        // The date arrives as yyyyMMdd and is shown as yyyy-MM-dd;
                                        // when it is null the view keeps its layout text.
                                        txtDate.setText(StringUtil.getDate(data.getAddDate(), "yyyyMMdd", "yyyy-MM-dd"));
                                    }
                                    // Missing values show as "--"; note that the county view is
                                    // filled from getCountry.
                                    txtStoreId.setText(MyStringUtils.isNull(data.getStoreId(), "--"));
                                    txtApplicant.setText(MyStringUtils.isNull(data.getSalesmanName(), "--"));
                                    txtDepartment.setText(MyStringUtils.isNull(data.getDeptName(), "--"));
                                    txtDistributorNumber.setText(MyStringUtils.isNull(data.getDealerId(), "--"));
                                    txtDistributorName.setText(MyStringUtils.isNull(data.getDealerName(), "--"));
                                    txtProvince.setText(MyStringUtils.isNull(data.getProvince(), "--"));
                                    txtCity.setText(MyStringUtils.isNull(data.getCity(), "--"));
                                    txtCounty.setText(MyStringUtils.isNull(data.getCountry(), "--"));
                                    txtPlace.setText(MyStringUtils.isNull(data.getProcessPlaceName(), "--"));

                                    if (data.getListItem() != null){
                                        List<ListItem> listItem = data.getListItem();
                                        // Items are appended rather than replaced, so a second
                                        // successful response would list them twice.
                                        ADGoodsDecorateInfoActivity.this.data.addAll(listItem);
                                        commonAdapter.notifyDataSetChanged();
                                    }

                                }
                            } else {
                                // A non-zero status shows the server's msg after the 保存 prefix,
                                // and no view is filled.
                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "保存" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Request errors end with a generic error toast after the subscriber's
                            // base handling, and nothing on screen is filled.
                            Toast.makeText(ADGoodsDecorateInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        // The request starts before commonAdapter exists. Its response handler calls
        // notifyDataSetChanged on the adapter, so the response must arrive after the adapter is
        // built below.
        getDecorateInfo();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<ListItem>(this,data,R.layout.item_adgoods_decprate_info) {
            @Override
            public void convert(ViewHolder helper, ListItem item) {
                helper.setText(R.id.txtLength, MyStringUtils.isNull(item.getHeight(), "--"));//长
                // A null or empty dimension counts as "0" in the area, while a null label still
                // shows "--".
                String alength = !TextUtils.isEmpty(item.getHeight()) ? item.getHeight() : "0";
                helper.setText(R.id.txtWidth, MyStringUtils.isNull(item.getWidth(), "--"));//宽
                String width = !TextUtils.isEmpty(item.getWidth()) ? item.getWidth() : "0";
                // Area is width times height: for width "2.5" and height "1.2", the product 3.0
                // goes to reserve2decimal. Both strings must parse as numbers for Double.valueOf.
                helper.setText(R.id.txtAcreage,MathsUtils.reserve2decimal(Double.valueOf(width) * Double.valueOf(alength)));//面积
                helper.setText(R.id.txtCount, MyStringUtils.isNull(item.getStoreNum(),"--"));//数量
                helper.setText(R.id.txtContent, MyStringUtils.isNull(item.getContent(),"--"));//陈列内容
                helper.setText(R.id.txtShopName,MyStringUtils.isNull(item.getTerminalName(),"--"));//店面名称
                helper.setText(R.id.txtDetailAddress,MyStringUtils.isNull(item.getDetailAddress(),"--"));//详细地址
                helper.setText(R.id.txtShopkeeper,MyStringUtils.isNull(item.getStorerName(),"--"));//店主姓名
                helper.setText(R.id.txtSaleBrand,MyStringUtils.isNull(item.getSaleBrandName(),"--"));//销售品牌
                helper.setText(R.id.txtPhone,MyStringUtils.isNull(item.getSaleTel(),"--"));//联系电话
                helper.setText(R.id.txtDecorateType,MyStringUtils.isNull(item.getStoreTypeName(),"--"));
            }
        };
        listView.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnOK:
                // Both audit buttons require the promo:store:check right. Approving first looks up
                // the next auditor, while rejecting submits straight away.
                if (RoleUtil.haveRight(ADGoodsDecorateInfoActivity.this,"promo:store:check")){
                    getAuditNames();
                }else{
                    Toast.makeText(this,R.string.no_right,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnNotOK:
                if (RoleUtil.haveRight(ADGoodsDecorateInfoActivity.this,"promo:store:check")){
                    saveNotOk();
                }else{
                    Toast.makeText(this,R.string.no_right,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Asks the server for the next auditor of this order by id and status. On a non-empty list,
     * the first entry's personAccount becomes the auditor passed to saveOk along with the opinion,
     * which may be empty here, unlike in saveNotOk.
     */
    private void getAuditNames() {
        String editNotOK = editAuditOpinion.getText().toString().trim();
        JSONObject jsonObjWithLogin = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObjWithLogin.put("userAccount", salesmanId);
            jsonObjWithLogin.put("userType", userType);
            jsonObjWithLogin.put("client", "android");

            param.put("id", rowID);
            param.put("status", status);
            jsonObjWithLogin.put("param", param);

            dialog = ProgressUtil.createDialog(this, "正在获取审核人");
            dialog.show();

            jsonObjWithLogin = MyHttpUtil.getEBApi(this, jsonObjWithLogin, "/sdlapi/api/eb/store/getstoreauditnames");

            DataManager dataManager = new DataManager(ADGoodsDecorateInfoActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            // Dismissed before saveOk runs, because saveOk stores a new dialog in
                            // the same field and this callback must not close that one.
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                AuditMenListResponse auditMenListResponse = new Gson().fromJson(result, AuditMenListResponse.class);
                                // Only the first auditor is used; a null or empty list stops the
                                // approval with a toast and submits nothing.
                                if (auditMenListResponse.getData() != null && auditMenListResponse.getData().size() > 0) {
                                    saveOk(auditMenListResponse.getData().get(0).getPersonAccount(),editNotOK);
                                    Toast.makeText(ADGoodsDecorateInfoActivity.this, ""+auditMenListResponse.getData().get(0).getPersonAccount(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ADGoodsDecorateInfoActivity.this, "没有下一步审核人", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "保存" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsDecorateInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Submits the approval with auditFlag "0", naming nextAuditor as auditId and sending the
     * opinion text even when it is empty. rowId, keyId and status come from the detail response.
     */
    private void saveOk(String nextAuditor,String editNotOK) {
        JSONObject jsonObjWithLogin = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObjWithLogin.put("userAccount", salesmanId);
            jsonObjWithLogin.put("userType", userType);
            jsonObjWithLogin.put("client", "android");

            param.put("rowId", rowID);
            param.put("keyId", keyId);
            param.put("status",  status);
            param.put("auditId", nextAuditor);
            param.put("auditOpinion", editNotOK);
            param.put("auditFlag", "0");
            jsonObjWithLogin.put("param", param);

            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            jsonObjWithLogin = MyHttpUtil.getEBApi(this, jsonObjWithLogin, "/sdlapi/api/eb/store/auditstore");

            DataManager dataManager = new DataManager(ADGoodsDecorateInfoActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "审核通过", Toast.LENGTH_SHORT).show();
                                // The message goes to the next auditor and names the applicant
                                // held in name; flag "12" selects the shop-sign message title in
                                // sendAdMsg.
                                String aa = name + "提交了店招领用申请，请审核";
                                sendAdMsg(aa,nextAuditor,rowID,"12");
                            } else {
                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "保存" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsDecorateInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects with auditFlag "1". An opinion is required, and because the text is trimmed, a
     * whitespace-only one also stops here before any request is made.
     */
    private void saveNotOk() {
        String editNotOK = editAuditOpinion.getText().toString().trim();
        if (editNotOK.length() == 0) {
            Toast.makeText(this, "驳回信息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObjWithLogin = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObjWithLogin.put("userAccount", salesmanId);
            jsonObjWithLogin.put("userType", userType);
            jsonObjWithLogin.put("client", "android");

            param.put("rowId", rowID);
            param.put("keyId", keyId);
            param.put("status",  status);
            param.put("auditOpinion", editNotOK);
            param.put("auditFlag", "1");
            jsonObjWithLogin.put("param", param);

            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            jsonObjWithLogin = MyHttpUtil.getEBApi(this, jsonObjWithLogin, "/sdlapi/api/eb/store/auditstore");

            DataManager dataManager = new DataManager(ADGoodsDecorateInfoActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
                                String aa = "您的店招领用申请已驳回";
                                // The rejection notice goes to taskReceive, the applicant from the
                                // detail response, not to an auditor.
                                sendAdMsg(aa,taskReceive,rowID,"12");
                            } else {
                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "保存" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsDecorateInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves an in-app message for nextAuditor about row rowID; this parameter shadows the field.
     * Unlike the audit calls, it wraps the body with getJsonObjWithLogin and posts to the message
     * record endpoint.
     */
    private void sendAdMsg(String content, String nextAuditor,String rowID,String flag) {
        JSONObject jsonObjWithLogin = new JSONObject();
        try {
            jsonObjWithLogin.put("messType", "1");
            jsonObjWithLogin.put("messSource",flag);
            // The flag picks the message title for "10", "11" or "12"; any other flag leaves
            // messName unset. Both callers here pass "12".
            if (flag.equals("10")){
                jsonObjWithLogin.put("messName", "订单消息（广宣品）");
            }else if (flag.equals("11")){
                jsonObjWithLogin.put("messName", "订单消息（包装袋）");
            }else if (flag.equals("12")){
                jsonObjWithLogin.put("messName", "订单消息（店招）");
            }
            jsonObjWithLogin.put("messContent", content);
            jsonObjWithLogin.put("messReceive", nextAuditor);
            jsonObjWithLogin.put("modelId", rowID);

            jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this,jsonObjWithLogin);

            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/messageRecord/save_messageRecord", jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                // Success closes the screen and ends the approve or reject chain.
                                // On failure the screen stays open, although the audit was already
                                // accepted by the server.
                                finish();
                            } else {

                                Toast.makeText(ADGoodsDecorateInfoActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsDecorateInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
