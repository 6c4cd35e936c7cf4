/*
 * Shows the details of one promotional-goods request and, when the signed-in user is its auditor,
 * lets them approve or reject it. onCreate reads the intent, initView takes the user's account and
 * type, and load posts a detail request whose response fills the header texts, the item list and
 * the computed total. Approval runs getAuditNames, then saveOk, then sendAdMsg; rejection runs
 * saveNotOk, then sendAdMsg. Each step starts only from the previous one's success callback, and
 * the last one finishes the activity on success. The ids, status and submitter taken from the
 * detail response are kept in fields that the audit requests send back.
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
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.ADGoodsInfo;
import com.norlania.dealer.models.ADGoodsInfoResponse;
import com.norlania.dealer.models.ADGoodsList;
import com.norlania.dealer.models.AuditMenListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListItem;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks reach onClick only from the approve and reject buttons, and those get this listener only
 * after the detail response shows the current user as the auditor.
 */
public class ADGoodsInfoActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Sent as the id of the detail request, then replaced by the row id in the detail response,
     * which the audit and message requests use.
     */
    private String rowID;//单据编号
    private String name;//提报人
    /**
     * Account name of the signed-in user; it is sent with every request and compared with the
     * auditor named in the detail response. It stays null when no user is stored.
     */
    private String salesmanId;//当前用户账号
    private String userType;//当前用户类型

    private boolean audio = false;//表示不是审核（查看）
    private ListView listView;
    private ADGoodsList adGoodsList;
    /**
     * Backing list of the adapter; the detail response appends its items here and calPrice sums
     * over it.
     */
    private List<ListItem> data = new ArrayList<>();
    private CommonAdapter<ListItem> commonAdapter;
    /**
     * One field shared by every request; each request replaces it with a new progress dialog, and
     * its callbacks dismiss whatever dialog the field holds at that moment.
     */
    private Dialog dialog;
    /**
     * Sent as pageNum of the detail request; nothing here changes it from 1.
     */
    private int page = 1;


    private TextView txtDate;
    private TextView txtApplicant;
    private TextView txtDepartment;
    private TextView txtDistributorNumber;
    private TextView txtDistributorName;
    private TextView txtGetAddress;
    private TextView txtPayer;
    private TextView txtPurpose;
    private TextView txtPhone;
    private TextView txtPrice;
    /**
     * Key of the request from the detail response, sent back unchanged in both audit calls.
     */
    private String keyId;
    /**
     * Submitter's account from the detail response; the rejection notice is sent to it.
     */
    private String taskReceive;//任务接收人

    private EditText editAuditOpinion;//审核意见
    /**
     * Status from the detail response, passed unchanged to the auditor lookup and to both audit
     * calls.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_info);
        audio = getIntent().getBooleanExtra("audit", false);
        Gson gson = new Gson();
        // The "json" extra holds a serialized list entry; it is parsed before rowID is chosen
        // because the fallback id comes from it.
        adGoodsList = gson.fromJson(getIntent().getStringExtra("json"), ADGoodsList.class);

        //传入modleId时优先使用，否则取列表数据中的rowId
        String modelid = getIntent().getStringExtra("modleId");
        if (modelid != null) {
            rowID = modelid;
        } else {
            rowID = adGoodsList.getRowId();
        }

        // Order matters: initView must set salesmanId and userType before initList calls load,
        // which puts both into the request body.
        initBase();
        initView();
        initList();
    }

    private void initView() {
        // With no stored user both fields stay null, and JSONObject.put with a null value leaves
        // those keys out of every request body.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }

        txtDate = (TextView) findViewById(R.id.txtDate);
        txtApplicant = (TextView) findViewById(R.id.txtApplicant);
        txtDepartment = (TextView) findViewById(R.id.txtDepartment);
        txtDistributorNumber = (TextView) findViewById(R.id.txtDistributorNumber);
        txtDistributorName = (TextView) findViewById(R.id.txtDistributorName);
        txtGetAddress = (TextView) findViewById(R.id.txtGetAddress);
        txtPayer = (TextView) findViewById(R.id.txtPayer);
        txtPurpose = (TextView) findViewById(R.id.txtPurpose);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtPrice = findViewById(R.id.total_price);
        editAuditOpinion = findViewById(R.id.editAuditOpinion);


    }

    private void initList() {
        // The request is started before the adapter exists; its success callback uses
        // commonAdapter, so the adapter below must be in place by the time a response is
        // delivered.
        load();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<ListItem>(this, data, R.layout.item_adgoods_info) {
            @Override
            public void convert(ViewHolder holder, ListItem listItem) {
                // Every text is set on each bind; a null field shows an empty text, so a reused row
                // keeps nothing of the item it showed before.
                holder.setText(R.id.txtMaterialNumber, listItem.getMaterialId());
                holder.setText(R.id.txtMaterialName, listItem.getMaterialName());
                holder.setText(R.id.txtCount, listItem.getQty());
                holder.setText(R.id.txtUnitPrice, listItem.getPrice());
                holder.setText(R.id.txtTotalMoney, listItem.getAllPrice());
                holder.setText(R.id.txtGet, listItem.getUseQty());
                // The not-yet-collected count is qty minus useQty, printed as a double. For
                // example, qty "10" and useQty "3" give "7.0". Both strings must be numeric: a
                // non-numeric qty throws here, and a null qty or useQty leaves the count empty.
                if (listItem.getUseQty() != null && listItem.getQty() != null) {
                    double useQty = Double.valueOf(listItem.getUseQty());
                    double qty = Double.valueOf(listItem.getQty());
                    String msg = qty - useQty + "";
                    holder.setText(R.id.txtNotGet, msg);
                } else {
                    holder.setText(R.id.txtNotGet, "");
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void load() {

        // The body has a root object with client, userAccount and userType, a pageBean with page
        // number and size, and a param object holding the row id; MyHttpUtil.getEBApi builds the
        // posted object from it and the API path, and that object is posted to the transfer
        // endpoint.
        JSONObject rootJson = new JSONObject();
        JSONObject pageBeanJson = new JSONObject();
        JSONObject paramJson = new JSONObject();

        try {
            rootJson.put("client","android");
            rootJson.put("userAccount",salesmanId);
            rootJson.put("userType",userType);

            pageBeanJson.put("pageNum", page);
            pageBeanJson.put("pageSize", Constant.LIMIT);
            rootJson.put("pageBean", pageBeanJson);

            paramJson.put("id",rowID);
            rootJson.put("param", paramJson);
            JSONObject jsonObject = MyHttpUtil.getEBApi(this, rootJson, "/sdlapi/api/eb/promo/getpublicitydetail");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            //将json解析为java对象
                            Gson gson = new Gson();
                            // The response is parsed twice: first as BaseResponse to read the
                            // status, then, only on status 0, as the typed detail response.
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                ADGoodsInfoResponse response = gson.fromJson(result, ADGoodsInfoResponse.class);
                                if (response.getData() != null) {
                                    ADGoodsInfo info = response.getData();

                                    // These fields feed later calls: taskReceive receives the
                                    // rejection notice, name goes into the approval message, and
                                    // keyId, rowID and status go back in the audit requests.
                                    taskReceive = info.getSalesmanId();
                                    name = info.getSalesmanName();
                                    keyId = info.getKeyId();
                                    rowID = info.getRowId();
                                    status = info.getStatus();

                                    //当前用户是审核人时显示审核区域
                                    if (!TextUtils.isEmpty(info.getAuditPerson()) && salesmanId.equals(info.getAuditPerson())) {
                                        findViewById(R.id.layout_audit).setVisibility(View.VISIBLE);
                                        findViewById(R.id.btnOK).setOnClickListener(ADGoodsInfoActivity.this);
                                        findViewById(R.id.btnNotOK).setOnClickListener(ADGoodsInfoActivity.this);
                                    } else {
                                        findViewById(R.id.layout_audit).setVisibility(View.GONE);
                                    }
                                    // Each header text is set only when its field is present, so a
                                    // missing field leaves the text the layout already holds. The
                                    // date arrives as yyyyMMdd and is shown as yyyy-MM-dd.
                                    if (info.getAddDate() != null) {
                                        txtDate.setText(StringUtil.getDate(info.getAddDate(), "yyyyMMdd", "yyyy-MM-dd"));
                                    }
                                    if (info.getSalesmanName() != null) {
                                        txtApplicant.setText(info.getSalesmanName());
                                    }
                                    if (info.getDeptName() != null) {
                                        txtDepartment.setText(info.getDeptName());
                                    }
                                    if (info.getDealerId() != null) {
                                        txtDistributorNumber.setText(info.getDealerId());
                                    }
                                    if (info.getDealerName() != null) {
                                        txtDistributorName.setText(info.getDealerName());
                                    }
                                    if (info.getStorageName() != null) {
                                        txtGetAddress.setText(info.getStorageName());
                                    }
                                    if (info.getSalesmanName() != null) {
                                        txtApplicant.setText(info.getSalesmanName());//提报人
                                    }
                                    if (info.getBearerName() != null) {
                                        txtPayer.setText(info.getBearerName());
                                    }
                                    if (info.getUsageName() != null) {
                                        txtPurpose.setText(info.getUsageName());
                                    }
                                    if (info.getTel() != null) {
                                        txtPhone.setText(info.getTel());
                                    }
                                    // Set from the response first, then overwritten by calPrice
                                    // below with the sum of the item totals.
                                    txtPrice.setText(info.getAllPrice());

                                    if (info.getListItem() != null) {
                                        // Items are appended, not replaced, and the adapter is
                                        // then told to redraw.
                                        data.addAll(info.getListItem());
                                        commonAdapter.notifyDataSetChanged();
                                    }

                                    // calPrice runs even when no items arrived; over an empty list
                                    // it shows zero.
                                    calPrice();

                                }
                            } else {
                                // Concatenating with an empty string shows the text "null" when
                                // the server gives no message.
                                Toast.makeText(ADGoodsInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(ADGoodsInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums allPrice over all items as floats, skipping null or empty values; a non-numeric value
     * throws NumberFormatException. For example, totals "12.5" and "7.5" give 20.0, which
     * MathsUtils.reserve2decimal formats before the 元 suffix is added.
     */
    private void calPrice() {
        float price = 0;
        for (ListItem listItem : data) {
            if (listItem.getAllPrice() != null && !listItem.getAllPrice().equals("")) {
                price = price + Float.valueOf(listItem.getAllPrice());
            }
        }
        txtPrice.setText(MathsUtils.reserve2decimal(price) + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOK:
                // Both buttons need the same right, checked through RoleUtil; without it only a
                // no-right toast is shown and no request is sent.
                if (RoleUtil.haveRight(this, "promo:conduct:check")) {
                    getAuditNames();
                } else {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnNotOK:
                if (RoleUtil.haveRight(this, "promo:conduct:check")) {
                    saveNotOk();
                } else {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * First approval step: asks for the next auditors of this row at its current status and passes
     * the first returned account to saveOk. The audit opinion is read here, at click time, and
     * carried through to saveOk.
     */
    private void getAuditNames() {

        String auditOpinion = editAuditOpinion.getText().toString().trim();
        JSONObject rootJson = new JSONObject();
        JSONObject paramJson = new JSONObject();

        try {
            rootJson.put("userAccount", salesmanId);
            rootJson.put("userType", userType);
            rootJson.put("client", "android");
            paramJson.put("id", rowID);
            paramJson.put("status", status);
            rootJson.put("param", paramJson);
            dialog = ProgressUtil.createDialog(this, "正在获取审核人");
            dialog.show();
            JSONObject jsonObject = MyHttpUtil.getEBApi(this, rootJson, "/sdlapi/api/eb/promo/getpublicityauditnames");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            // The dialog is dismissed before saveOk runs, because saveOk puts a
                            // new dialog into the shared field.
                            dialog.dismiss();
                            //将json解析为java对象
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                AuditMenListResponse response = gson.fromJson(result, AuditMenListResponse.class);
                                // Only the first returned auditor is used; an empty or missing
                                // list stops the approval with a toast, and nothing is saved.
                                if (response.getData() != null && response.getData().size() > 0) {
                                    saveOk(response.getData().get(0).getPersonAccount(), auditOpinion);
                                    Toast.makeText(ADGoodsInfoActivity.this, response.getData().get(0).getPersonAccount() + "", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ADGoodsInfoActivity.this, "没有下一步审核人", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ADGoodsInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Approves the request by sending auditFlag "0" with the chosen next auditor and the opinion,
     * which may be empty here. On success it notifies that auditor through sendAdMsg with source
     * "10".
     */
    private void saveOk(String auditId, String auditOpinion) {

        JSONObject rootJson = new JSONObject();
        JSONObject paramJson = new JSONObject();

        try {
            rootJson.put("userAccount", salesmanId);
            rootJson.put("userType", userType);
            rootJson.put("client", "android");
            paramJson.put("rowId", rowID);
            paramJson.put("keyId", keyId);
            paramJson.put("status", status);
            paramJson.put("auditId", auditId);
            paramJson.put("auditOpinion", auditOpinion);
            paramJson.put("auditFlag", "0");
            rootJson.put("param", paramJson);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            JSONObject jsonObject = MyHttpUtil.getEBApi(this, rootJson, "/sdlapi/api/eb/promo/auditpublicity");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            // Dismissed before sendAdMsg, which puts its own dialog into the
                            // shared field.
                            dialog.dismiss();
                            //将json解析为java对象
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(ADGoodsInfoActivity.this, "审核通过", Toast.LENGTH_SHORT).show();
                                // The message names the submitter taken from the detail response.
                                String msg = name + "提交了宣传品领用申请，请审核";
                                sendAdMsg(msg, auditId, rowID, "10");
                            } else {
                                Toast.makeText(ADGoodsInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects the request with auditFlag "1". Unlike approval it sends no auditId and requires a
     * non-empty opinion, returning early with a toast before any request is built. On success the
     * submitter held in taskReceive is notified.
     */
    private void saveNotOk() {

        String auditOpinion = editAuditOpinion.getText().toString().trim();
        if (auditOpinion.length() == 0) {
            Toast.makeText(this, "驳回信息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject rootJson = new JSONObject();
        JSONObject paramJson = new JSONObject();

        try {
            rootJson.put("userAccount", salesmanId);
            rootJson.put("userType", userType);
            rootJson.put("client", "android");
            paramJson.put("rowId", rowID);
            paramJson.put("keyId", keyId);
            paramJson.put("status", status);
            paramJson.put("auditOpinion", auditOpinion);
            paramJson.put("auditFlag", "1");
            rootJson.put("param", paramJson);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            JSONObject jsonObject = MyHttpUtil.getEBApi(this, rootJson, "/sdlapi/api/eb/promo/auditpublicity");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            //将json解析为java对象
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(ADGoodsInfoActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
                                String msg = "您的宣传品领用申请已驳回";
                                sendAdMsg(msg, taskReceive, rowID, "10");
                            } else {
                                Toast.makeText(ADGoodsInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of both audit paths: saves a message record for userAccount that points at rowId,
     * and closes the activity only when the server returns status 0. On any failure the activity
     * stays open and shows a toast.
     */
    private void sendAdMsg(String msg, String userAccount, String rowId, String messageName) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("messType", "1");
            paramObject.put("messSource", messageName);
            // messageName selects the message title: "10", "11" and "12" each map to a fixed
            // title, and any other value leaves messName out. Only "10" is passed in this class.
            if (messageName.equals("10")) {
                paramObject.put("messName", "订单消息（广宣品）");
            } else if (messageName.equals("11")) {
                paramObject.put("messName", "订单消息（包装袋）");
            } else if (messageName.equals("12")) {
                paramObject.put("messName", "订单消息（店招）");
            }
            paramObject.put("messContent", msg);
            paramObject.put("messReceive", userAccount);
            paramObject.put("modelId", rowId);

            // Unlike the other requests, this one is built by MyHttpUtil.getJsonObjWithLogin and
            // posted to the message-record endpoint, not the transfer endpoint.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, paramObject);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/messageRecord/save_messageRecord", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            //将json解析为java对象
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                // Finishing only after the message is saved keeps the screen open
                                // with the toast when the notice fails, even though the audit
                                // itself has already succeeded.
                                ADGoodsInfoActivity.this.finish();
                            } else {
                                Toast.makeText(ADGoodsInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(ADGoodsInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
