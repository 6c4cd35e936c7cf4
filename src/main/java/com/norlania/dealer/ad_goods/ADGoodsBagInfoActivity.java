/*
 * Shows one packaging-bag request, loaded by row id, and lets the assigned auditor approve or
 * reject it. onCreate picks the row id, reads the logged-in account and starts the detail request.
 * That request fills the header fields, the item list and the identifiers that the audit calls
 * send back. Approval looks up the next auditor, posts the audit with that account and then
 * notifies that auditor. Rejection needs an opinion, posts the audit and notifies the applicant. A
 * saved notification closes the screen.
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
import com.norlania.dealer.models.ADGoodsBagInfo;
import com.norlania.dealer.models.ADGoodsBagInfoResponse;
import com.norlania.dealer.models.ADGoodsList;
import com.norlania.dealer.models.AuditMenListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListItem;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ADGoodsBagInfoActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Read from the "audit" intent extra in onCreate; who sees the audit controls is decided by
     * the loaded detail, not by this flag.
     */
    private boolean audit;
    private ADGoodsList adGoodsList;
    private Dialog dialog;
    /**
     * Account name of the logged-in user. It is sent as userAccount in every request and compared
     * with the detail's audit person.
     */
    private String salesmanId;
    private String userType;
    private ListView listView;
    /**
     * Row id of the request. It comes from the intent and is then replaced by the row id in the
     * loaded detail, which later requests send.
     */
    private String rowID;
    /**
     * Built in initList over the shared data list, so anything added to data shows after
     * notifyDataSetChanged.
     */
    private CommonAdapter<ListItem> commonAdapter;
    private List<ListItem> data = new ArrayList<>();
    /**
     * Current status from the detail. getAuditNames and both audit posts send it back unchanged.
     */
    private String status;
    private String name;
    /**
     * Salesman id of the applicant from the detail; a rejection notice is addressed to this
     * account.
     */
    private String taskReceive;
    private TextView txtDate;
    private TextView txtLingquRemark;
    private TextView txtStandard;
    private TextView txtPayer;
    private TextView txtGetAddress;
    private TextView txtDistributorName;
    private TextView txtDistributorID;
    /**
     * Key id from the detail, sent with both approval and rejection.
     */
    private String keyId;
    private TextView txtApplicant;
    private TextView btnOK;
    private TextView btnNotOK;
    private EditText editAuditOpinion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_bag_info);

        // Both extras come from the launching screen: "json" is a serialized ADGoodsList, and
        // "modleId", when present, takes priority as the row id.
        audit = getIntent().getBooleanExtra("audit", false);
        Gson gson = new Gson();
        String adgoods = getIntent().getStringExtra("json");
        adGoodsList = gson.fromJson(adgoods, ADGoodsList.class);
        String modleId = getIntent().getStringExtra("modleId");
        if (modleId != null)
            rowID = modleId;
        else
            rowID = adGoodsList.getRowId();
        // With no stored user, salesmanId and userType stay null and every request sends them that
        // way.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }
        // initList runs last because it starts the detail request, which needs the row id and
        // account set above.
        initBase();
        initView();
        initList();
    }


    private void initView() {
        txtDate = findViewById(R.id.txtDate);
        txtLingquRemark = findViewById(R.id.txtLingquRemark);
        txtStandard = findViewById(R.id.txtStandard);
        txtPayer = findViewById(R.id.txtPayer);
        txtGetAddress = findViewById(R.id.txtGetAddress);
        txtDistributorName = findViewById(R.id.txtDistributorName);
        txtDistributorID = findViewById(R.id.txtDistributorID);
        txtApplicant = findViewById(R.id.txtApplicant);
        // Both buttons get this activity as listener here; the detail callback sets the same
        // listener again when it shows the audit layout.
        btnOK = (TextView) findViewById(R.id.btnOK);
        btnNotOK = (TextView) findViewById(R.id.btnNotOK);
        btnOK.setOnClickListener(this);
        btnNotOK.setOnClickListener(this);
        editAuditOpinion = (EditText) findViewById(R.id.editAuditOpinion);
    }

    /**
     * Fetches the request detail by rowID and copies its fields into the screen and into the
     * fields the audit calls read later.
     */
    private void getBagInfo() {
        final JSONObject jsonRoot = new JSONObject();
        final JSONObject jsonParam = new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonRoot.put("userAccount", salesmanId);
            jsonRoot.put("userType", userType);
            jsonRoot.put("client", "android");
            jsonParam.put("id", rowID);
            jsonRoot.put("param", jsonParam);
            // MyHttpUtil.getEBApi wraps the root object with the endpoint path; the result is
            // posted to one shared transfer endpoint.
            JSONObject jsonOby = MyHttpUtil.getEBApi(this, jsonRoot, "/sdlapi/api/eb/package/getpackagedetail");
            new DataManager(ADGoodsBagInfoActivity.this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonOby.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse createShopResponse = new Gson().fromJson(s, BaseResponse.class);
                            // A status of 0 means success; only then is the same body parsed again
                            // as the typed detail response.
                            if (createShopResponse.getStatus() == 0) {
                                ADGoodsBagInfoResponse result = new Gson().fromJson(s, ADGoodsBagInfoResponse.class);
                                if (result.getData() != null) {
                                    ADGoodsBagInfo info = result.getData();
                                    taskReceive = info.getSalesmanId();
                                    name = info.getSalesmanName();
                                    keyId = info.getKeyId();
                                    // These fields are overwritten from the server's copy, so an
                                    // approval or rejection sends the values the server returned.
                                    rowID = info.getRowId();
                                    status = info.getStatus();
                                    // Only the assigned auditor sees the approve/reject controls
                                    if (!TextUtils.isEmpty(info.getAuditPerson()) && info.getAuditPerson().equals(salesmanId)) {
                                        findViewById(R.id.layout_audit).setVisibility(View.VISIBLE);

                                        findViewById(R.id.btnOK).setOnClickListener(ADGoodsBagInfoActivity.this);
                                        findViewById(R.id.btnNotOK).setOnClickListener(ADGoodsBagInfoActivity.this);
                                    } else
                                        findViewById(R.id.layout_audit).setVisibility(View.GONE);
                                    // Each label is set only when its value is non-null, so a null
                                    // field keeps the layout's default text.
                                    if (info.getSalesmanName() != null)
                                        txtApplicant.setText(info.getSalesmanName());
                                    if (info.getDealerId() != null)
                                        txtDistributorID.setText(info.getDealerId());
                                    if (info.getDealerName() != null)
                                        txtDistributorName.setText(info.getDealerName());
                                    if (info.getStorageName() != null)
                                        txtGetAddress.setText(info.getStorageName());
                                    if (info.getBearerName() != null)
                                        txtPayer.setText(info.getBearerName());
                                    if (info.getStandardFlagName() != null)
                                        txtStandard.setText(info.getStandardFlagName());

                                    // The date is converted from the compact yyyyMMdd form to
                                    // dash-separated yyyy-MM-dd for display.
                                    if (info.getAddDate() != null)
                                        txtDate.setText(StringUtil.getDate(info.getAddDate(), "yyyyMMdd", "yyyy-MM-dd"));
                                    if (info.getDraw() != null)
                                        txtLingquRemark.setText(info.getDraw());
                                    // Items are appended to the list the adapter already holds.
                                    // Repeating this call would show the items twice.
                                    List<ListItem> infoData = info.getListItem();
                                    data.addAll(infoData);
                                    // commonAdapter is assigned in initList right after this
                                    // request starts, so the callback uses the adapter created
                                    // there.
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(ADGoodsBagInfoActivity.this, "保存" + createShopResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Network or parse failures end here with a generic error toast, and
                            // the screen stays empty.
                            Toast.makeText(ADGoodsBagInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the detail request first, then binds the list view to an adapter over the still-empty
     * data list.
     */
    private void initList() {
        getBagInfo();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<ListItem>(this, data, R.layout.item_adgoods_adbag_info) {
            @Override
            public void convert(ViewHolder holder, ListItem o) {
                holder.setText(R.id.txtMaterialNumber, o.getMaterialId());
                holder.setText(R.id.txtRsnum, o.getRsnum());
                holder.setText(R.id.txtMaterialName, o.getMaterialName());
                // The quantity column passes "--" as the fallback to MyStringUtils.isNull.
                holder.setText(R.id.txtCount, MyStringUtils.isNull(o.getQty(), "--"));
                // A used quantity that is null or empty shows "0" rather than a placeholder. Any
                // other value goes through the same fallback helper.
                if (o.getUseQty() == null || o.getUseQty().equals("")) {
                    holder.setText(R.id.txtUseQty, "0");
                } else
                    holder.setText(R.id.txtUseQty, MyStringUtils.isNull(o.getUseQty(), "--"));


            }
        };

        listView.setAdapter(commonAdapter);

    }

    @Override
    public void onClick(View v) {
        // Approval and rejection both need the promo:package:check right. Without it a toast is
        // shown and no request is made.
        switch (v.getId()) {
            case R.id.btnNotOK:
                if (!RoleUtil.haveRight(this, "promo:package:check")) {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                saveNotOk();
                break;
            case R.id.btnOK:
                if (!RoleUtil.haveRight(this, "promo:package:check")) {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Approval does not post at once: it first asks for the next auditor, and saveOk
                // runs only if one is returned.
                getAuditNames();
                break;

        }
    }

    /**
     * Reads the opinion now, so the text is captured before the request and passed on to saveOk.
     * The opinion may be empty for an approval.
     */
    private void getAuditNames() {
        String auditOpinion = editAuditOpinion.getText().toString().trim();
        final JSONObject jsonRoot = new JSONObject();
        final JSONObject jsonParam = new JSONObject();
        try {
            jsonRoot.put("userAccount", salesmanId);
            jsonRoot.put("userType", userType);
            jsonRoot.put("client", "android");
            // The auditor lookup is keyed by row id and current status.
            jsonParam.put("id", rowID);
            jsonParam.put("status", status);

            jsonRoot.put("param", jsonParam);
            // The dialog field is shared by every request here. Each callback dismisses whatever
            // the field holds when the response arrives.
            dialog = ProgressUtil.createDialog(this, "正在获取审核人");
            dialog.show();
            JSONObject jsonOby = MyHttpUtil.getEBApi(this, jsonRoot, "/sdlapi/api/eb/package/getpackageauditnames");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonOby.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse createShopResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (createShopResponse.getStatus() == 0) {
                                AuditMenListResponse result = new Gson().fromJson(s, AuditMenListResponse.class);
                                // Only the first returned auditor is used. A null or empty list
                                // shows a toast and stops the approval with nothing posted.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    saveOk(result.getData().get(0).getPersonAccount(), auditOpinion);
                                } else
                                    Toast.makeText(ADGoodsBagInfoActivity.this, "没有下一步审核人", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(ADGoodsBagInfoActivity.this, "保存" + createShopResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ADGoodsBagInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the approval with auditFlag "0" and the chosen next auditor's account as auditId. On
     * success it sends that auditor a message.
     */
    private void saveOk(final String auditId, String auditOpinion) {
        final JSONObject jsonRoot = new JSONObject();
        final JSONObject jsonParam = new JSONObject();
        try {
            jsonRoot.put("userAccount", salesmanId);
            jsonRoot.put("userType", userType);
            jsonRoot.put("client", "android");
            jsonParam.put("rowId", rowID);
            jsonParam.put("keyId", keyId);
            jsonParam.put("status", status);
            jsonParam.put("auditId", auditId);
            jsonParam.put("auditOpinion", auditOpinion);
            // auditFlag tells the shared auditpackage endpoint which action this is: "0" here and
            // "1" in saveNotOk.
            jsonParam.put("auditFlag", "0");
            jsonRoot.put("param", jsonParam);

            dialog = ProgressUtil.createDialog(ADGoodsBagInfoActivity.this, "正在连接");
            dialog.show();
            JSONObject jsonOby = MyHttpUtil.getEBApi(this, jsonRoot, "/sdlapi/api/eb/package/auditpackage");
            new DataManager(ADGoodsBagInfoActivity.this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonOby.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse createShopResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (createShopResponse.getStatus() == 0) {
                                Toast.makeText(ADGoodsBagInfoActivity.this, "审核通过", Toast.LENGTH_SHORT).show();
                                // name is the applicant's name from the detail. If the detail
                                // never loaded, it is null and the text starts with "null".
                                String content = name + "提交了包装袋领用申请，请审核";
                                // Type "11" selects the packaging-bag message name in sendAdMsg.
                                // The row id is passed as the model id so the message points back
                                // to this request.
                                sendAdMsg(content, auditId, rowID, "11");
                            } else {
                                // Unlike the other failure toasts, this one shows the server
                                // message with no prefix.
                                Toast.makeText(ADGoodsBagInfoActivity.this, "" + createShopResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ADGoodsBagInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejection requires a non-empty trimmed opinion and returns before any request if there is
     * none.
     */
    private void saveNotOk() {
        String auditOpinion = editAuditOpinion.getText().toString().trim();
        if (auditOpinion.length() == 0) {
            Toast.makeText(ADGoodsBagInfoActivity.this, "驳回信息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final JSONObject jsonRoot = new JSONObject();
        final JSONObject jsonParam = new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonRoot.put("userAccount", salesmanId);
            jsonRoot.put("userType", userType);
            jsonRoot.put("client", "android");
            // The body matches saveOk except that it has no auditId and the flag is "1".
            jsonParam.put("rowId", rowID);
            jsonParam.put("keyId", keyId);
            jsonParam.put("status", status);
            jsonParam.put("auditOpinion", auditOpinion);
            jsonParam.put("auditFlag", "1");
            jsonRoot.put("param", jsonParam);
            dialog = ProgressUtil.createDialog(ADGoodsBagInfoActivity.this, "正在连接");
            dialog.show();
            JSONObject jsonOby = MyHttpUtil.getEBApi(this, jsonRoot, "/sdlapi/api/eb/package/auditpackage");
            new DataManager(ADGoodsBagInfoActivity.this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonOby.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse createShopResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (createShopResponse.getStatus() == 0) {
                                Toast.makeText(ADGoodsBagInfoActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
                                // The rejection notice goes to the applicant's account from the
                                // detail, not to an auditor.
                                sendAdMsg("您的包装袋领用申请已驳回", taskReceive, rowID, "11");
                            } else {
                                Toast.makeText(ADGoodsBagInfoActivity.this, "保存" + createShopResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ADGoodsBagInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a notification record for the receiver and closes the activity once the save succeeds.
     * A failure leaves the screen open with the server message.
     */
    private void sendAdMsg(String content, String reciver, String modleId, String type) {
        final JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("messType", "1");
            jsonRoot.put("messSource", type);
            // Only "10", "11" and "12" set messName. Any other type sends the record without that
            // key, but messSource still carries the type.
            if (type.equals("10")) {
                jsonRoot.put("messName", "订单消息（广宣品）");

            } else if (type.equals("11")) {
                jsonRoot.put("messName", "订单消息（包装袋）");

            } else if (type.equals("12")) {
                jsonRoot.put("messName", "订单消息（店招）");
            }
            jsonRoot.put("messContent", content);

            jsonRoot.put("messReceive", reciver);
            jsonRoot.put("modelId", modleId);
            // Unlike the other calls, this body goes through MyHttpUtil.getJsonObjWithLogin and is
            // posted straight to the message endpoint, not through the transfer endpoint.
            final JSONObject jsonOby = MyHttpUtil.getJsonObjWithLogin(this, jsonRoot);
            dialog = ProgressUtil.createDialog(ADGoodsBagInfoActivity.this, "正在连接");
            dialog.show();
            new DataManager(ADGoodsBagInfoActivity.this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/messageRecord/save_messageRecord", jsonOby.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse createShopResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (createShopResponse.getStatus() == 0) {
                                // Finishing only here means an approval or rejection whose
                                // notification fails keeps the screen open, even though the audit
                                // itself was already saved.
                                finish();

                            } else {
                                Toast.makeText(ADGoodsBagInfoActivity.this, "" + createShopResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ADGoodsBagInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
