/*
 * Builds and submits a requisition of bag materials for one dealer. The form collects a dealer, a
 * standard flag, a pickup place and a cost bearer through picker activities, which hand their
 * choice back through the shared ModelSingle holder. It also holds a list of materials whose
 * quantities the user edits in each row or in a number dialog. Submitting validates every field.
 * When the chosen standard needs audit, it first posts a request for auditors and passes the first
 * auditor's account to the save call; otherwise it saves with an empty auditor. Both requests are
 * wrapped by MyHttpUtil.getEBApi, posted to one transfer endpoint, and show a progress dialog
 * until the reply or error arrives.
 */
package com.norlania.dealer.ad_goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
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
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.Material;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state between picker round trips: the fields below are written by
 * onActivityResult and initView, and read by the validation and request code on submit.
 */
public class ApplyADBagActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * These request codes tell onActivityResult which picker answered. Each branch there matches
     * one code by equality, so every code must stay distinct.
     */
    private static final int REQUEST_CODE_BAG = 1001;
    private static final int REQUEST_CODE_SELECE_DISTRIBUTOR = 1002;
    private static final int REQUEST_CODE_SELECE_STANDARD = 1003;
    private static final int REQUEST_CODE_SELECE_LINGQUDI = 1004;
    private static final int REQUEST_CODE_SELECE_PAYER = 1005;
    private TextView txtTitle, txtUnitPrice, txtMaterialNumber, txtCount, txtTotalMoney;
    private ImageView btnAddCount, btn_delete, btnReduceCount;
    private ListView listView;
    private CommonAdapter<Material> commonAdapter;
    /**
     * Materials shown in the list and sent as the order items. The adapter is built over this same
     * list, so changes here appear after notifyDataSetChanged.
     */
    private List<Material> data = new ArrayList<Material>();
    private TextView txtDistributorName, txtDistributorNumber, txtGetAddress, txtPayer, txtStandard, txtApplicant, btnSubmit;
    private LinearLayout btnDistributorNumber;
    private LinearLayout btnDistributorName;
    private LinearLayout btnGetAddress;
    private LinearLayout btnPayer;
    private LinearLayout btnStandard;
    private EditText editRemarks;
    private EditText editContent;
    /**
     * Labels read back from the text views during validation; a label still equal to the
     * placeholder text means that picker has not returned a choice.
     */
    private String mStandard, mGetAddress, mPayer;
    private Distributor mDistributor;
    /**
     * Set only by the dealer picker result. While the id is null, both adding materials and
     * submitting stop with a toast.
     */
    private String mDistributorId,mDistributorName;
    /**
     * Entries returned by the standard, pickup place and bearer pickers. Their values go into the
     * ID fields below, which the save request sends; their keys are only displayed.
     */
    private DataDictionary standard, lingqidi, payer;
    private String standardID, lingqidiID, payerID;
    /**
     * Copied from the stored user in initView. They stay null when no user is stored, and
     * salesmanId is sent as the user account in both requests.
     */
    private String salesmanName, salesmanId, userType;
    /**
     * One progress dialog is reused by both requests; every onNext and onError dismisses it before
     * handling the reply.
     */
    private Dialog dialog;
    private String remarks;
    /**
     * Starts true and becomes false only when the standard picker returns the value "1". onClick
     * reads it to decide whether submit fetches an auditor first.
     */
    private boolean need_audit = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_adbag);
        // initBase runs before any view lookup; initView then reads the user and wires the form,
        // and initList binds the material list.
        initBase();
        initView();
        initList();
    }

    private void initView() {
        // The user may be missing, in which case the name, account and type stay null and the
        // applicant label shows nothing.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }
        findViewById(R.id.btn_add).setOnClickListener(this);
        txtApplicant = findViewById(R.id.txtApplicant);
        txtApplicant.setText(salesmanName);
        txtDistributorNumber = findViewById(R.id.txtDistributorNumber);
        txtDistributorName = findViewById(R.id.txtDistributorName);
        btnDistributorName = findViewById(R.id.btnDistributorName);
        txtGetAddress = findViewById(R.id.txtGetAddress);
        txtPayer = findViewById(R.id.txtPayer);
        txtStandard = findViewById(R.id.txtStandard);
        btnGetAddress = findViewById(R.id.btnGetAddress);
        btnPayer = findViewById(R.id.btnPayer);
        btnStandard = findViewById(R.id.btnStandard);
        btnSubmit = findViewById(R.id.btnSubmit);
        editRemarks = findViewById(R.id.editRemarks);
        btnDistributorName.setOnClickListener(this);
        btnGetAddress.setOnClickListener(this);
        btnPayer.setOnClickListener(this);
        btnStandard.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        setADBag();
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.list);
        // convert rebinds a row each time it is drawn. Every listener is attached again on each
        // bind, and the row's current index is stored as a view tag, so a recycled row view acts
        // on the position it now shows.
        commonAdapter = new CommonAdapter<Material>(this, data, R.layout.item_adgoods_adbag) {

            @Override
            public void convert(ViewHolder holder, Material material) {
                holder.setText(R.id.txtMaterialNumber, MyStringUtils.isNull(material.getMaterialCode(), "--"));
                holder.setText(R.id.txtMaterialName, MyStringUtils.isNull(material.getMaterialName(), "--"));
                // The count is shown as plain text; quantities of 0 never reach here because
                // checkCount lifts them to 1 when materials are added.
                holder.setText(R.id.txtCount, "" + material.getCount());
                holder.setText(R.id.txtUnit, MyStringUtils.isNull(material.getMaterialUnit(), "--"));

                // Deleting asks for confirmation first. The positive button removes that row's
                // material from data and redraws, so rows below get new indexes as tags on their
                // next bind.
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {//删除
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        Material bean = data.get(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyADBagActivity.this);
                        builder.setMessage("确认删除吗？").setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        data.remove(data.get(holder.getPosition()));
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
                holder.setTag(R.id.btn_delete, holder.getPosition());
                ImageView btnAdd = (ImageView) holder.getConvertView().findViewById(R.id.btnAdd);
                btnAdd.setOnClickListener(new View.OnClickListener() {//加数量
                    @Override
                    public void onClick(View v) {
                        // Example: a row with count 3 becomes 4 and the list redraws.
                        int position = (int) v.getTag();
                        Material bean = data.get(position);
                        bean.setCount(bean.getCount() + 1);
                        commonAdapter.notifyDataSetChanged();
                    }
                });
                btnAdd.setTag(holder.getPosition());
                /**
                 * 减数量
                 */
                ImageView btnReduceCount = (ImageView) holder.getConvertView().findViewById(R.id.btnReduce);

                btnReduceCount.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        Material bean = data.get(position);
                        // The count never drops below 1 through this button. At 1 a toast is shown
                        // and nothing changes; at 3 the count becomes 2.
                        if (bean.getCount() <= 1) {
                            Toast.makeText(mContext, "最小数量为1", Toast.LENGTH_SHORT).show();
                        } else {
                            bean.setCount(bean.getCount() - 1);
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnReduceCount.setTag(holder.getPosition());
                TextView txt_count = (TextView) holder.getConvertView().findViewById(R.id.txtCount);
                // Tapping the count text opens the quantity dialog for the row index stored in its
                // tag.
                txt_count.setOnClickListener(new View.OnClickListener() {//数量弹框
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        showDialogNum(position);
                    }
                });
                txt_count.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void setADBag() {
    }

    /**
     * Shows a dialog for typing the quantity of the row at position. The positive button is given
     * a null listener in the builder and a real one in onShow, because the builder's listener
     * always closes the dialog. Overriding it lets invalid input keep the dialog open.
     */
    private void showDialogNum(final int position) {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_input_bag_mater_num, null);
        // editContent is a field and is reassigned for each dialog, so the click handler reads the
        // view of the dialog being shown.
        editContent = viewDialog.findViewById(R.id.content);
        final AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle("物料数量").setView(viewDialog)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button m_negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Material bean = data.get(position);
                        String content = editContent.getText().toString().trim();
                        // Example inputs: "12" sets the count to 12 and closes; "" or "abc" toast
                        // and stay open; "0" toasts the minimum of 1 and stays open.
                        if (content.length() == 0) {
                            Toast.makeText(ApplyADBagActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The text is parsed as an int. A value that cannot be parsed or is below 1
                        // keeps the dialog open with a toast; otherwise the row count becomes that
                        // value and the list redraws.
                        int count;
                        try {
                            count = Integer.parseInt(content);
                        } catch (NumberFormatException e) {
                            Toast.makeText(ApplyADBagActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (count < 1) {
                            Toast.makeText(ApplyADBagActivity.this, "最小数量为1", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bean.setCount(count);
                        commonAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                });
                m_negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
        });

        // The dialog is shown first, then the input is filled with the row's current count so the
        // user edits from that value.
        mDialog.show();
        DeviceUtil.hideKeyBoard(editContent, this);
        editContent.setText("" + data.get(position).getCount());
    }

    /**
     * Submit path when audit is needed. Checks run in order: dealer, standard, pickup place,
     * bearer, remark text, then a non-empty material list. The first failing check toasts and
     * returns before any request or progress dialog. The request then asks for auditors with an
     * empty id and status "0".
     */
    private void getAuditNames() {
        if (mDistributorId == null) {
            Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        mStandard = txtStandard.getText().toString().trim();
        // Comparing with the placeholder text detects a picker that has not returned yet.
        if (mStandard == null || mStandard.equals("请选择")) {
            Toast.makeText(this, "请选择标准内外", Toast.LENGTH_SHORT).show();
            return;
        }
        mGetAddress = txtGetAddress.getText().toString().trim();
        if (mGetAddress == null || mGetAddress.equals("请选择")) {
            Toast.makeText(this, "请选择领取地", Toast.LENGTH_SHORT).show();
            return;
        }
        mPayer = txtPayer.getText().toString().trim();
        if (mPayer == null || mPayer.equals("请选择")) {
            Toast.makeText(this, "请选择费用承担方", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = editRemarks.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, "请输入领用说明", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data.size() == 0) {
            Toast.makeText(this, "订单物料不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObject.put("userAccount", salesmanId);
            jsonObject.put("userType", userType);
            jsonObject.put("client", "android");

            param.put("id","");
            param.put("status","0");
            jsonObject.put("param", param);
            dialog = ProgressUtil.createDialog(this, "正在获取审核人信息");
            dialog.show();
            // getEBApi wraps the payload together with the API path. The wrapped body is what gets
            // posted to the single transfer endpoint.
            JSONObject body = MyHttpUtil.getEBApi(this, jsonObject, "/sdlapi/api/eb/package/getpackageauditnames");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://eb.example/prod-api/appdealer/api/transfer/invoke", body.toString())
                    .subscribe(new HttpSubscriber<String>() {

                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // The reply is parsed twice: first as BaseResponse to read status and message,
                    // then as the auditor list only when the status is 0.
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        AuditMenListResponse bagMenListResponse = new Gson().fromJson(s, AuditMenListResponse.class);
                        // Only the first returned auditor is used. Its name is toasted and its
                        // account becomes auditId for saveBag. An empty or missing list ends the
                        // flow with a toast and saves nothing.
                        if (bagMenListResponse.getData() != null && bagMenListResponse.getData().size() > 0) {
                            Toast.makeText(ApplyADBagActivity.this, bagMenListResponse.getData().get(0).getPersonName(), Toast.LENGTH_SHORT).show();
                            saveBag(bagMenListResponse.getData().get(0).getPersonAccount());
                        } else {
                            Toast.makeText(ApplyADBagActivity.this, "没有下一步审核人", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ApplyADBagActivity.this, "保存" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(ApplyADBagActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the same checks as getAuditNames because onClick also calls it directly, with an
     * empty auditId, when no audit is needed. remarks is stored here and sent as the draw text.
     */
    private void saveBag(String auditId) {
        remarks = editRemarks.getText().toString().trim();
        if (mDistributorId == null) {
            Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        mStandard = txtStandard.getText().toString().trim();
        if (mStandard == null || mStandard.equals("请选择")) {
            Toast.makeText(this, "请选择标准内外", Toast.LENGTH_SHORT).show();
            return;
        }
        mGetAddress = txtGetAddress.getText().toString().trim();
        if (mGetAddress == null || mGetAddress.equals("请选择")) {
            Toast.makeText(this, "请选择领取地", Toast.LENGTH_SHORT).show();
            return;
        }
        mPayer = txtPayer.getText().toString().trim();
        if (mPayer == null || mPayer.equals("请选择")) {
            Toast.makeText(this, "请选择费用承担方", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = editRemarks.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, "请输入领用说明", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data.size() == 0) {
            Toast.makeText(this, "订单物料不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObject.put("userAccount", salesmanId);
            jsonObject.put("userType", userType);
            jsonObject.put("client", "android");

            // The request carries the picker values held in lingqidiID, payerID and standardID,
            // not the labels shown in the form.
            param.put("dealerId", mDistributorId);
            param.put("salesmanId", salesmanId);
            param.put("salesmanName", salesmanName);
            param.put("storage", lingqidiID);
            param.put("bearer", payerID);
            param.put("standardFlag", standardID);
            param.put("draw", remarks);
            param.put("auditId", auditId);
            JSONArray packageItemVOs = new JSONArray();
            // One item per row, in list order. materialId takes the material code and qty is sent
            // as a string; a count of 5 becomes "5".
            for (int i = 0; i < data.size(); i++) {
                Material material = data.get(i);
                JSONObject packageItemVO = new JSONObject();
                packageItemVO.put("materialId", material.getMaterialCode());
                packageItemVO.put("qty", "" + material.getCount());
                packageItemVOs.put(packageItemVO);
            }
            param.put("packageItemVOs", packageItemVOs);
            jsonObject.put("param", param);
            dialog = ProgressUtil.createDialog(this, "正在保存");
            dialog.show();
            JSONObject body = MyHttpUtil.getEBApi(this, jsonObject, "/sdlapi/api/eb/package/savepackage");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://eb.example/prod-api/appdealer/api/transfer/invoke", body.toString())
                    .subscribe(new HttpSubscriber<String>() {

                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    AddPublicityOrder response = new Gson().fromJson(s, AddPublicityOrder.class);
                    // On status 0 the reply message is toasted. When the standard value is "2", a
                    // message is sent to the auditor with the new row id from the reply, and the
                    // screen stays open. Any other standard value closes the activity. A non-zero
                    // status only toasts the message and keeps the form.
                    if (response.getStatus() == 0) {
                        Toast.makeText(ApplyADBagActivity.this, response.getMsg()+"", Toast.LENGTH_SHORT).show();
                        if(standardID.equals("2")){
                            User user = UserSingle.getInstance().getUser(ApplyADBagActivity.this);
                            String  msgTitle = user.getSysUser().getNickName() + "提交了包装袋领用申请，请审核";
                            ApiUtils.sendAdMsg(ApplyADBagActivity.this, msgTitle, auditId, response.getData().getRowId(), "11");
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(ApplyADBagActivity.this, response.getMsg()+"", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(ApplyADBagActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK replies are handled. Each picker's choice is read from the ModelSingle holder
     * rather than from the intent, and it is cast according to the request code. The holder must
     * therefore contain the type that matches the code that returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_BAG) {
                List<Material> list = (List<Material>) ModelSingle.getInstance().getModel();
                // Merging picks: the first pick is copied whole. Later picks append only materials
                // that contains() does not already find, so a repeated material keeps its existing
                // row and count.
                if (this.data.size() == 0) {
                    this.data.addAll(list);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        Material material = list.get(i);
                        if (this.data.contains(material)) {
                            continue;
                        }
                        this.data.add(material);
                    }
                }
                // Zero counts are raised to 1 before the list redraws.
                checkCount();
                commonAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_CODE_SELECE_DISTRIBUTOR) {
                mDistributor = (Distributor) ModelSingle.getInstance().getModel();
                // The dealer id is shown as the dealer number and is also what the material picker
                // and save request use.
                mDistributorId = mDistributor.getDealerId();
                mDistributorName = mDistributor.getDealerName();
                txtDistributorName.setText(mDistributorName);
                txtDistributorNumber.setText(mDistributorId);
            }
            if (requestCode == REQUEST_CODE_SELECE_STANDARD) {
                standard = (DataDictionary) ModelSingle.getInstance().getModel();
                standardID = standard.getValue();
                // Standard value "1" removes the audit step, fixes the bearer value to "2" and
                // disables the bearer picker. Any other value re-enables the picker and clears
                // payerID and its label. A bearer chosen before changing the standard must
                // therefore be picked again.
                if (standard.getValue().equals("1")) {
                    need_audit = false;
                    payerID = "2";// 业务主任
                    txtPayer.setText("业务主任");
                    btnPayer.setEnabled(false);
                } else {
                    need_audit = true;
                    txtPayer.setText("请选择");
                    btnPayer.setEnabled(true);
                    payerID = null;
                }

                txtStandard.setText(standard.getKey());

            }
            if (requestCode == REQUEST_CODE_SELECE_LINGQUDI) {
                lingqidi = (DataDictionary) ModelSingle.getInstance().getModel();
                // lingqidiID becomes the storage value in the save request and the factory id
                // passed to the material picker.
                lingqidiID = lingqidi.getValue();
                txtGetAddress.setText(lingqidi.getKey());

            }
            if (requestCode == REQUEST_CODE_SELECE_PAYER) {
                payer = (DataDictionary) ModelSingle.getInstance().getModel();
                payerID = payer.getValue();
                txtPayer.setText(payer.getKey());

            }
        }
    }

    /**
     * Gives every row at least the minimum count of 1 that the row buttons and the quantity dialog
     * enforce. Example: counts 0, 2, 0 become 1, 2, 1. Other counts are left as they are.
     */
    private void checkCount() {
        for (int i = 0; i < data.size(); i++) {
            Material bean = data.get(i);
            if (bean.getCount() == 0) {
                bean.setCount(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adding materials needs a dealer and a pickup place first, because both are passed to
            // the material picker as dealer_id and factory_id.
            case R.id.btn_add:
                if (mDistributorId == null || mDistributorId.equals("")) {
                    Toast.makeText(ApplyADBagActivity.this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (lingqidiID == null || lingqidiID.equals("")) {
                    Toast.makeText(ApplyADBagActivity.this, "请先选择领取地", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, AddBagMaterialActivity.class);
                intent.putExtra("dealer_id", mDistributorId);
                intent.putExtra("factory_id", lingqidiID);
                startActivityForResult(intent, REQUEST_CODE_BAG);
                break;
            case R.id.btnDistributorName:
                // The dealer picker is opened with the boolean extra "eb" set to true and answers
                // with REQUEST_CODE_SELECE_DISTRIBUTOR.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("eb", true), REQUEST_CODE_SELECE_DISTRIBUTOR);
                break;
            case R.id.btnStandard:
                // All three dictionary pickers use the same activity. The type extra selects which
                // dictionary it lists, and the request code routes its answer in onActivityResult.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "eb_package_standard"), REQUEST_CODE_SELECE_STANDARD);
                break;
            case R.id.btnGetAddress:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "eb_package_storage"), REQUEST_CODE_SELECE_LINGQUDI);
                break;
            case R.id.btnPayer:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "eb_package_bearer"), REQUEST_CODE_SELECE_PAYER);
                break;
            case R.id.btnSubmit:
                // need_audit chooses between fetching an auditor first and saving at once with an
                // empty auditor id.
                if(need_audit){
                    getAuditNames();
                }else{
                    saveBag("");
                }

                break;
        }
    }

}
