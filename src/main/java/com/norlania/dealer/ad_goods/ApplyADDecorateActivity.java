/*
 * Runs a form for requesting shop-sign materials. On start it fetches a request number from the
 * server. The user then picks a distributor, a processing place and a province, city and district,
 * and builds a list of material rows that are added or edited in AddDecorateMaterialActivity.
 * Picker screens hand back their choice through the ModelSingle holder rather than the result
 * Intent, and onActivityResult reads it by request code. Submitting checks the form, asks the
 * server for the next auditor, and only when one is returned posts the order with every row,
 * messages that auditor and closes.
 */
package com.norlania.dealer.ad_goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.ApiUtils;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.AddPublicityOrder;
import com.norlania.dealer.models.AuditMenListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.City;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DecorateIDResponse;
import com.norlania.dealer.models.DecorateMaterial;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Province;
import com.norlania.dealer.models.ProvinceOfDealerList;
import com.norlania.dealer.models.ProvinceOfDealerListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.AreaUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call puts its progress dialog in the shared dialog field and dismisses it in both
 * onNext and onError. A reply is treated as successful only when its status is 0.
 */
public class ApplyADDecorateActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView title;
    private ImageView btn_delete;
    private TextView btnSubmit;
    private TextView txtDecorateNumber, txtApplicant, txtDistributorName, txtDistributorNumber, txtProcessSite;
    private ListView listView;
    private TextView txtCount;
    private TextView txtMaterialNumber, txtUnitPrice;
    private LinearLayout btnProcessSite;
    private LinearLayout btnDistributorName;
    private LinearLayout btnDistributorNumber;
    private LinearLayout btnProvince;
    private LinearLayout btnTown;
    private LinearLayout btnCity;
    private String distributorNumber;
    private String provinceName;
    private String cityName;
    private String townName;
    private Dialog dialog;
    private TextView txtProvince;
    private TextView txtCity;
    private TextView txtTown;
    private ImageView btnAddCount;
    private ImageView btnReduceCount;
    private TextView txtTitle;
    int type = 0;

    private String decorateNumber;
    private String processSite;
    private String distributorName;

    private String salesmanName;
    private String salesmanId;
    private String distributorID;
    private String userType;
    private String totalMoney;
    private Distributor mDistributor;
    /**
     * Set from the processing-place picker. Its key is the text shown in txtProcessSite, and its
     * value is copied into mWorkStateID.
     */
    private DataDictionary mWorkState; // 加工地点
    /**
     * Request number returned by getDecorateNumber. It is sent as storeId when saving, and stays
     * null if that reply never arrives or carries no data.
     */
    private String mDecorateID;
    /**
     * The value of the chosen processing-place entry, sent as processPlace. The key is only
     * displayed.
     */
    private String mWorkStateID;
    private String mDistributorName;
    /**
     * Set only by a distributor selection in onActivityResult. A null here is the first thing that
     * blocks submission.
     */
    private String mDistributorId;

    /**
     * Each code below is matched in onActivityResult to decide how the object in ModelSingle is
     * read back.
     */
    private static final int REQUEST_CODE_DECORATE = 1001;
    private static final int REQUEST_CODE_SELECT_WORK_STATE = 1002;
    private static final int REQUEST_CODE_SELECE_DISTRIBUTOR = 1003;
    private static final int REQUEST_CODE_MODIFY = 1004;

    /**
     * The selected area levels. Picking a different province clears city and town, and picking a
     * different city clears town, so a lower level never belongs to a stale parent.
     */
    private City town;
    private City city;
    private Province province;
    private String provinceId;
    private String cityId;
    private String townId;
    private float mTotalMoney = 0.0f;
    /**
     * Backs the list adapter and gives the order of storeItemVOs in the saved order. Rows change
     * only by mutating this list and then calling notifyDataSetChanged.
     */
    private List<DecorateMaterial> mDecorateList = new ArrayList<>();
    /**
     * The list element being edited. Its position is stamped on it so the edit result can be
     * written back to the same index.
     */
    private DecorateMaterial modifyMater;
    private CommonAdapter<DecorateMaterial> commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_addecorate);

        // initView must come before initList. initView reads the user account first and then
        // starts the request-number fetch, whose body carries salesmanId and userType.
        initBase();
        initView();
        initList();
    }


    private void initView() {
        txtDecorateNumber = (TextView) findViewById(R.id.txtDecorateNumber);
        txtApplicant = (TextView) findViewById(R.id.txtApplicant);
        // With no stored user these three fields stay null. JSONObject.put with a null value
        // removes the key, so every request body then goes out without userAccount and userType.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }
        txtApplicant.setText(salesmanName);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        txtDistributorName = (TextView) findViewById(R.id.txtDistributorName);
        txtDistributorNumber = (TextView) findViewById(R.id.txtDistributorNumber);
        txtProcessSite = (TextView) findViewById(R.id.txtProcessSite);
        btnDistributorName = (LinearLayout) findViewById(R.id.btnDistributorName);
        btnProcessSite = (LinearLayout) findViewById(R.id.btnProcessSite);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnDistributorName.setOnClickListener(this);
        btnProcessSite.setOnClickListener(this);

        // 省市区
        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtTown = (TextView) findViewById(R.id.txtTown);
        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);
        btnProvince.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnTown.setOnClickListener(this);
        // Called last, after salesmanId and userType are filled in above, because the request
        // reads both.
        getDecorateNumber();
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.list);
        // Binds each DecorateMaterial to one row of item_adgoods_decorate_order with a modify
        // button and a delete button.
        commonAdapter = new CommonAdapter<DecorateMaterial>(ApplyADDecorateActivity.this, mDecorateList, R.layout.item_adgoods_decorate_order) {
            @Override
            public void convert(final ViewHolder holder, final DecorateMaterial decorateMaterial) {
                // Every field is written on each bind, a null one as empty text, so a reused row
                // keeps nothing of the material it showed before.
                holder.setText(R.id.txtLength, cell(decorateMaterial.getHeight()));
                holder.setText(R.id.txtWidth, cell(decorateMaterial.getWidth()));
                holder.setText(R.id.txtAcreage, cell(decorateMaterial.getArea()));
                holder.setText(R.id.txtPointType, cell(decorateMaterial.getUniqueStore()));
                holder.setText(R.id.txtDecorateType, cell(decorateMaterial.getStoreType()));
                holder.setText(R.id.txtBanshi, cell(decorateMaterial.getVersion()));
                holder.setText(R.id.txtSaleBrand, cell(decorateMaterial.getSaleBrand()));
                holder.setText(R.id.txtCount, cell(decorateMaterial.getStoreNum()));
                holder.setText(R.id.txtContent, cell(decorateMaterial.getContent()));
                holder.setText(R.id.txtShopName, cell(decorateMaterial.getTerminalName()));
                holder.setText(R.id.txtDetailAddress, cell(decorateMaterial.getDetailAddress()));
                holder.setText(R.id.txtShopkeeper, cell(decorateMaterial.getStorerName()));
                holder.setText(R.id.txtPhone, cell(decorateMaterial.getSaleTel()));
                holder.setOnClickListener(R.id.btn_modify, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is rewritten on every bind below, so it gives the position of
                        // the row the button currently belongs to, even after scrolling has reused
                        // the view.
                        int position = (int) v.getTag();
                        DecorateMaterial decorateMaterial = mDecorateList.get(position);
                        // Hands over the list element itself rather than a copy. The position set
                        // on it lets onActivityResult find the same index when the edited values
                        // come back through ModelSingle.
                        startActivityForResult(new Intent(ApplyADDecorateActivity.this,
                                AddDecorateMaterialActivity.class).putExtra("modify", "modify"), REQUEST_CODE_MODIFY);
                        modifyMater = decorateMaterial;
                        modifyMater.setPosition(position);
                        ModelSingle.getInstance().setMode2(modifyMater);
                    }
                });
                // Reused rows keep their old tag unless it is set again here, so a recycled button
                // would otherwise open the wrong material.
                holder.setTag(R.id.btn_modify, holder.getPosition());
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        DecorateMaterial decorateMaterial = mDecorateList.get(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyADDecorateActivity.this);
                        // Not cancelable, so only the confirm button or the cancel button closes
                        // the prompt. Cancel has no listener and just dismisses it.
                        builder.setMessage("确认删除吗？")
                                .setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        // 滑动listView，刚刚操作过的item可能会变，所以每次都要实时获取position
                                        mDecorateList.remove(mDecorateList.get(holder.getPosition()));
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", null);

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
                holder.setTag(R.id.btn_delete, holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    // 下一步提交审核，先请求EB获取审核人，然后保存广告物料订单
    private void getAuditNames() {
        // 各种基本校验
        if (mDistributorId == null) {
            Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        if (province == null) {
            Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
            return;
        } else {
            provinceName = province.getName();
        }
        if (city == null) {
            Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
            return;
        } else {
            cityName = city.getName();
        }
        if (town == null) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            return;
        } else {
            townName = town.getName();
        }

        // 加工地点
        processSite = txtProcessSite.getText().toString().trim();
        // Until a place is chosen, the view still shows the placeholder prompt text, and matching
        // that text is what detects an unchosen place. The id actually sent comes from
        // mWorkStateID, not from this text.
        if (processSite == null || processSite.equals("请选择")) {
            Toast.makeText(this, "请选择加工地点", Toast.LENGTH_SHORT).show();
            return;
        }
        // An order with no material rows is never sent to the server.
        if (mDecorateList.size() == 0) {
            Toast.makeText(this, "店招物料不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存前先查审核人
        JSONObject jsonObject = new JSONObject();
        // Every request to the transfer endpoint uses this envelope: userAccount, userType and
        // client on the outer object, with the call's own fields nested under param. For this
        // lookup, param asks for status "0" with an empty id.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonObject.put("userAccount", salesmanId);
            jsonObject.put("userType", userType);
            jsonObject.put("client", "android");

            jsonParam.put("id", "");
            jsonParam.put("status", "0");

            jsonObject.put("param", jsonParam);

            dialog = ProgressUtil.createDialog(this, "正在获取审核人信息");
            dialog.show();
            // The envelope and the server path go to MyHttpUtil.getEBApi. Its result is posted as
            // the body to the single transfer endpoint.
            JSONObject result = MyHttpUtil.getEBApi(this, jsonObject, "/sdlapi/api/eb/store/getstoreauditnames");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", result.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String data) {
                            dialog.dismiss();
                            // The reply is parsed twice. It is first read as BaseResponse to check
                            // the status, and then read as the typed response only when the status
                            // is 0.
                            BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                AuditMenListResponse auditMen = new Gson().fromJson(data, AuditMenListResponse.class);
                                // Only the first auditor in the returned list is used. Its name is
                                // shown, and its account is passed on as auditId. An empty list
                                // stops the submission here and saves nothing.
                                if (auditMen.getData() != null && auditMen.getData().size() > 0) {
                                    Toast.makeText(ApplyADDecorateActivity.this, auditMen.getData().get(0).getPersonName(), Toast.LENGTH_SHORT).show();

                                    // 取到审核人，开始保存店招物料
                                    saveDecorateOrder(auditMen.getData().get(0).getPersonAccount());
                                } else {
                                    Toast.makeText(ApplyADDecorateActivity.this, "没有下一步审核人", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // A non-zero status shows the server message with a fixed prefix,
                                // and the order is not saved.
                                Toast.makeText(ApplyADDecorateActivity.this, "保存" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ApplyADDecorateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after getAuditNames has found an auditor. The auditor's account is sent as auditId
     * and is also the recipient of the message sent after a successful save.
     */
    private void saveDecorateOrder(final String auditId) {
        final JSONObject jsonObject = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonObject.put("userAccount", salesmanId);
            jsonObject.put("userType", userType);
            jsonObject.put("client", "android");

            jsonParam.put("dealerId", mDistributorId);
            jsonParam.put("salesmanId", salesmanId);
            jsonParam.put("salesmanName", salesmanName);
            // The processing place goes as its dictionary value, while province, city and district
            // go as names. The district name is sent under the key country.
            jsonParam.put("processPlace", mWorkStateID);
            jsonParam.put("province", provinceName);
            jsonParam.put("city", cityName);
            jsonParam.put("country", townName);

            jsonParam.put("auditId", auditId);
            // If the request-number fetch failed, mDecorateID is null and storeId is left out of
            // param.
            jsonParam.put("storeId", mDecorateID);

            // Builds one JSON object per row, in list order, so two rows give a storeItemVOs array
            // of length 2. The dictionary-backed fields (uniqueStore, version, saleBrand,
            // storeType) send the stored ID, while the list shows the matching names.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mDecorateList.size(); i++) {
                DecorateMaterial decorateMaterial = mDecorateList.get(i);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("height", decorateMaterial.getHeight());
                jsonObject1.put("width", decorateMaterial.getWidth());
                jsonObject1.put("uniqueStore", decorateMaterial.getUniqueStoreID());
                jsonObject1.put("version", decorateMaterial.getVersionID());
                jsonObject1.put("content", decorateMaterial.getContent());
                jsonObject1.put("storeNum", decorateMaterial.getStoreNum());
                jsonObject1.put("terminalName", decorateMaterial.getTerminalName());
                jsonObject1.put("detailAddress", decorateMaterial.getDetailAddress());
                jsonObject1.put("saleBrand", decorateMaterial.getSaleBrandID());
                jsonObject1.put("storerName", decorateMaterial.getStorerName());
                jsonObject1.put("saleTel", decorateMaterial.getSaleTel());
                jsonObject1.put("storeType", decorateMaterial.getStoreTypeID());

                jsonArray.put(jsonObject1);
            }
            jsonParam.put("storeItemVOs", jsonArray);

            jsonObject.put("param", jsonParam);

            dialog = ProgressUtil.createDialog(this, "正在保存");
            dialog.show();
            JSONObject result = MyHttpUtil.getEBApi(this, jsonObject, "/sdlapi/api/eb/store/savestore");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", result.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String data) {
                            dialog.dismiss();

                            // 保存订单
                            AddPublicityOrder addPublicityOrder = new Gson().fromJson(data, AddPublicityOrder.class);
                            if (addPublicityOrder.getStatus() == 0) {
                                Toast.makeText(ApplyADDecorateActivity.this, "" + addPublicityOrder.getMsg(), Toast.LENGTH_SHORT).show();

                                // 给审核人发推送
                                String msgContent = (salesmanName != null ? salesmanName : "") + "提交了店招领用申请，请审核";
                                // The message goes to the auditor with the row id of the saved
                                // order and the fixed type code passed as given.
                                ApiUtils.sendAdMsg(ApplyADDecorateActivity.this, msgContent, auditId, addPublicityOrder.getData().getRowId(), "12");

                                // Closes only on success. On failure the form and its rows stay,
                                // so the user can submit again.
                                finish();
                            } else {
                                Toast.makeText(ApplyADDecorateActivity.this, addPublicityOrder.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ApplyADDecorateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an empty param and, on success, shows the returned store code in the number field and
     * keeps it in mDecorateID. If the reply carries no data, both stay unset.
     */
    private void getDecorateNumber() {
        try {
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonParam = new JSONObject();
            jsonObject.put("userAccount", salesmanId);
            jsonObject.put("userType", userType);
            jsonObject.put("client", "android");

            jsonObject.put("param", jsonParam);

            JSONObject result = MyHttpUtil.getEBApi(this, jsonObject, "/sdlapi/api/eb/store/getstorecode");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", result.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String data) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                DecorateIDResponse decorateIDResponse = new Gson().fromJson(data, DecorateIDResponse.class);
                                if (decorateIDResponse.getData() != null) {
                                    DecorateIDResponse.DecorateID decorateID = decorateIDResponse.getData();
                                    mDecorateID = decorateID.getStoreCode();
                                    txtDecorateNumber.setText(mDecorateID);
                                }
                            } else {
                                Toast.makeText(ApplyADDecorateActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ApplyADDecorateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled child screen, changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DECORATE) {
                // Reads whatever object ModelSingle holds. The add button placed a new empty
                // DecorateMaterial there before launching the add screen.
                DecorateMaterial decorateMaterial = (DecorateMaterial) ModelSingle.getInstance().getModel();
                mDecorateList.add(decorateMaterial);
                commonAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_CODE_SELECT_WORK_STATE) {
                // Both the id kept for sending and the text shown come from the same dictionary
                // entry.
                mWorkState = (DataDictionary) ModelSingle.getInstance().getModel();
                mWorkStateID = mWorkState.getValue();
                txtProcessSite.setText(mWorkState.getKey());
            }
            if (requestCode == REQUEST_CODE_SELECE_DISTRIBUTOR) {
                // The dealer id is both stored for submission and shown as the distributor number.
                mDistributor = (Distributor) ModelSingle.getInstance().getModel();
                mDistributorId = mDistributor.getDealerId();
                mDistributorName = mDistributor.getDealerName();
                txtDistributorName.setText(mDistributorName);
                txtDistributorNumber.setText(mDistributorId);
                // 联动省市区
                getProvinceByDealer(mDistributorId);
            }
            if (requestCode == REQUEST_CODE_MODIFY) {
                DecorateMaterial decorateMaterial = (DecorateMaterial) ModelSingle.getInstance().getModel();
                // Copies each field onto the existing element at the stamped position instead of
                // replacing it. Display names and their IDs are copied together, so the list and
                // the saved order stay consistent.
                int position = decorateMaterial.getPosition();

                mDecorateList.get(position).setHeight(decorateMaterial.getHeight());
                mDecorateList.get(position).setWidth(decorateMaterial.getWidth());
                mDecorateList.get(position).setUniqueStore(decorateMaterial.getUniqueStore());
                mDecorateList.get(position).setUniqueStoreID(decorateMaterial.getUniqueStoreID());
                mDecorateList.get(position).setVersion(decorateMaterial.getVersion());
                mDecorateList.get(position).setVersionID(decorateMaterial.getVersionID());
                mDecorateList.get(position).setContent(decorateMaterial.getContent());
                mDecorateList.get(position).setStoreNum(decorateMaterial.getStoreNum());
                mDecorateList.get(position).setTerminalName(decorateMaterial.getTerminalName());
                mDecorateList.get(position).setDetailAddress(decorateMaterial.getDetailAddress());
                mDecorateList.get(position).setSaleBrand(decorateMaterial.getSaleBrand());
                mDecorateList.get(position).setSaleBrandID(decorateMaterial.getSaleBrandID());
                mDecorateList.get(position).setStorerName(decorateMaterial.getStorerName());
                mDecorateList.get(position).setSaleTel(decorateMaterial.getSaleTel());
                mDecorateList.get(position).setStoreType(decorateMaterial.getStoreType());
                mDecorateList.get(position).setStoreTypeID(decorateMaterial.getStoreTypeID());

                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    //获取经销商对应的省份
    private void getProvinceByDealer(String dealer) {
        // Unlike the transfer calls, this body is built by MyHttpUtil.getJsonObjWithLogin and
        // posted to an area endpoint of its own.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealer", dealer);
            JSONObject loginObj = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            dialog = ProgressUtil.createDialog(this, "正在获取经销商省份");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/area/get_provinceByDealer", loginObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String data) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                ProvinceOfDealerListResponse provinceOfDealerListResponse = new Gson().fromJson(data, ProvinceOfDealerListResponse.class);
                                // A reply without data ends here silently, leaving the dialog
                                // dismissed and the province unchanged.
                                if (provinceOfDealerListResponse.getData() == null || provinceOfDealerListResponse.getData().equals("")) {
                                    return;
                                }
                                List<ProvinceOfDealerList> provinceOfDealerList = provinceOfDealerListResponse.getData();
                                if (provinceOfDealerList.size() == 0) {
                                    Toast.makeText(ApplyADDecorateActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Only the first province returned is used. It is applied only
                                    // when no province has been chosen yet, so a province the user
                                    // picked earlier is never overwritten by a later distributor
                                    // choice.
                                    Province provinceOfDealer = new Province();
                                    provinceOfDealer.setName(provinceOfDealerList.get(0).getName());
                                    provinceOfDealer.setId(provinceOfDealerList.get(0).getId());
                                    if (province == null) {
                                        province = provinceOfDealer;
                                        txtProvince.setText(provinceOfDealerList.get(0).getName());
                                    }
                                }
                            } else {
                                Toast.makeText(ApplyADDecorateActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(ApplyADDecorateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view is told apart by its id. The three area buttons open pickers only
        // after their parent level is set.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnSubmit:
                getAuditNames();
                break;
            case R.id.btnProcessSite:
                // The type extra tells the dictionary screen which list to offer. The choice comes
                // back under REQUEST_CODE_SELECT_WORK_STATE.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "store_place"), REQUEST_CODE_SELECT_WORK_STATE);
                break;
            case R.id.btnDistributorName:
                // The boolean extra is passed to the distributor picker as given. The choice comes
                // back under REQUEST_CODE_SELECE_DISTRIBUTOR.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class)
                        .putExtra("eb", true), REQUEST_CODE_SELECE_DISTRIBUTOR);
                break;
            case R.id.btnProvince:
                // Provinces are loaded through AreaUtil on every click. An empty or null list
                // shows a toast instead of an empty picker.
                AreaUtil.getProvince(this, new AreaUtil.LoadCallback<Province>() {
                    @Override
                    public void callback(List<Province> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(ApplyADDecorateActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openProvinceSelect(list);
                        }
                    }
                });
                break;
            case R.id.btnCity:
                if (province == null) {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                } else {
                    // 直辖市没有下级城市，直接把省作为市
                    List<String> afucpCity = new ArrayList<>();
                    afucpCity.add("重庆市");
                    afucpCity.add("上海市");
                    afucpCity.add("天津市");
                    afucpCity.add("北京市");
                    // For a province named in this list, a one-entry city is built with the
                    // province's own id and name. A later district lookup for that city therefore
                    // queries by the province id.
                    if (afucpCity.contains(province.getName())) {
                        City city = new City();
                        city.setId(province.getId());
                        city.setName(province.getName());
                        List<City> cities = new ArrayList<>();
                        cities.add(city);
                        openCitySelect(cities);
                    } else {
                        // Otherwise the cities are loaded by province id, through the same
                        // AreaUtil call that later loads districts by city id.
                        AreaUtil.getCityTown(this, province.getId(), new AreaUtil.LoadCallback<City>() {
                            @Override
                            public void callback(List<City> list) {
                                if (list == null || list.size() == 0) {
                                    Toast.makeText(ApplyADDecorateActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    openCitySelect(list);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.btnTown:
                // A district can only be picked after a city, because the lookup key is the city
                // id.
                if (city == null) {
                    Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                } else {
                    AreaUtil.getCityTown(this, city.getId(), new AreaUtil.LoadCallback<City>() {
                        @Override
                        public void callback(List<City> list) {
                            if (list == null || list.size() == 0) {
                                Toast.makeText(ApplyADDecorateActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            } else {
                                openTownSelect(list);
                            }
                        }
                    });
                }
                break;
            case R.id.btn_add:
                // A fresh, empty material is put in ModelSingle before the add screen opens.
                // onActivityResult appends whatever is in ModelSingle on RESULT_OK.
                DecorateMaterial decorateMaterial = new DecorateMaterial();
                ModelSingle.getInstance().setModel(decorateMaterial);
                startActivityForResult(new Intent(this, AddDecorateMaterialActivity.class), REQUEST_CODE_DECORATE);
                break;
        }
    }

    /**
     * Shows a single-level picker, so only options1, the index into data, is used.
     */
    private void openProvinceSelect(final List<Province> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        Province province = data.get(options1);
                        // Ids are compared, not object identity. Reselecting the current province
                        // keeps city and town, while a different one resets both to the
                        // placeholder text.
                        if (ApplyADDecorateActivity.this.province == null || !ApplyADDecorateActivity.this.province.getId().equals(province.getId())) {
                            ApplyADDecorateActivity.this.city = null;
                            txtCity.setText("不限");
                            town = null;
                            txtTown.setText("不限");

                            ApplyADDecorateActivity.this.province = province;
                            txtProvince.setText("" + province.getName());
                        }
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    private void openCitySelect(final List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        City city = data.get(options1);
                        // A different city id clears the district, since districts are loaded per
                        // city. Reselecting the same city keeps it.
                        if (ApplyADDecorateActivity.this.city == null || !ApplyADDecorateActivity.this.city.getId().equals(city.getId())) {
                            town = null;
                            txtTown.setText("不限");
                            ApplyADDecorateActivity.this.city = city;
                            txtCity.setText("" + city.getName());
                        }
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    private void openTownSelect(final List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        City town = data.get(options1);
                        // As the lowest level, a new district clears nothing below it.
                        if (ApplyADDecorateActivity.this.town == null || !ApplyADDecorateActivity.this.town.getId().equals(town.getId())) {
                            ApplyADDecorateActivity.this.town = town;
                            txtTown.setText("" + town.getName());
                        }
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    private void test() {
        provinceName = "北京";
        cityName = "北京市";
        townName = "东城区";
        distributorNumber = "123122413242";
    }

    /** A row's text for one field: empty when the field is null, "--" when it is empty. */
    private static String cell(String value) {
        // MyStringUtils.isNull only ever receives a non-null value, because the null case is
        // settled first.
        return value == null ? "" : MyStringUtils.isNull(value, "--");
    }
}
