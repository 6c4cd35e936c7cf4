/*
 * Activity for creating or editing a soil test order and the samples in it. initView reads the
 * intent: in add mode it may fetch a new order number and fills the salesman and distributor from
 * the logged-in user, and in edit mode it loads the order detail from the server. Samples live in
 * mKjLinkOrderSampleList and are shown by a CommonAdapter. Child screens (sample editor, payer and
 * distributor pickers) are started for a result and hand their chosen object back through the
 * ModelSingle singleton, which onActivityResult reads. save validates the form, builds the order
 * JSON with its nested sample and check-item arrays, and posts it. On success it returns RESULT_OK
 * and leaves the order in ModelSingle.
 */
package com.norlania.dealer.soil_test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.GetSoilTestNoResponse;
import com.norlania.dealer.models.KjLinkOrderSampleList;
import com.norlania.dealer.models.KjSampleJczblist;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.SoilTestingOrderSave;
import com.norlania.dealer.models.SoilTestingOrderSaveResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creation and editing of soil test orders
 */
public class AddSoilTestOrderActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Request codes route child-screen results in onActivityResult; each value must stay distinct
     * per purpose unless two names are meant to share a branch.
     */
    private static final int REQUEST_CODE_ADD_SAMPLE = 1001;
    private static final int REQUEST_CODE_PAYER = 1002;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1004;
    /**
     * Same value as REQUEST_CODE_ADD_SAMPLE, so results from the add-sample launch in onClick are
     * handled by the branch in onActivityResult that tests this name.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int REQUEST_CODE_MODIFY = 1003;
    private TextView txtMaterialNumber, txtUnitPrice, txtLastYearCrop, txtThisYearCrop, txtAddress,
            txtFamerName, txtFarmerTel, txtSalesman, txtTotalMoney, txtSampleNumber, txtPayer,
            btnCancel, btnSubmit, txtCounty, txtBelongDistributor;
    private EditText editContact, editPhone, editAddress, editMailPerson, editMailPhone, editElse;
    private ImageView btnAdd;
    private ListView listView;
    private CommonAdapter<KjLinkOrderSampleList> commonAdapter;
    private MyRadioButton radioNo, radioYes;
    /**
     * payerID and dealerID are sent by save as bears and kjDealer; they are filled by picker
     * results, by the user-type rule in initView, or by the loaded order in edit mode.
     */
    private String salesManName, salesman, sampleNumber, payer, Payer, contact, phone, payerName, payerID,
            dealerID, dealerName,
            useID, farmerName, farmerTel, jectReason, mailReportFlag;
    private String useType;
    /**
     * Order number, used as the prefix for new sample numbers and as orderNo in every sample sent
     * by save; set from the "orderNo", "modifyNo" or "id" extra and by getOrderNo's reply.
     */
    private String mOrderNo = "";
    /**
     * Running sum of sample amounts; calPrice recomputes it, while the add-sample result and
     * getOrderInfo add onto the current value.
     */
    private double totalMoney = 0;
    private String modifyNo = "0";
    /**
     * Read from the "state" extra; any value other than "0" or "1" skips both the add and edit
     * setup in initView.
     */
    private String state = "0"; // "0" (default - add), "1" (edit)
    /**
     * Backing list shared with commonAdapter; every change to it is followed by
     * notifyDataSetChanged so the ListView matches.
     */
    private List<KjLinkOrderSampleList> mKjLinkOrderSampleList = new ArrayList<>();
    private String county = "", province = "", address = "", mailPerson = "", mailPhone = "";
    private BaseQueryModel query;
    private int page = 1;
    /**
     * Holds the loaded order in edit mode; save overwrites its fields and, on success, passes it
     * to the caller through ModelSingle.
     */
    private SoilTestingOrderSave soilTestingOrderSave = new SoilTestingOrderSave();

    /**
     * One progress dialog field reused by getOrderInfo and save; each callback dismisses whichever
     * dialog was last assigned.
     */
    private Dialog dialog;
    private RadioGroup radiogroup;
    private Distributor distributor;
    private View btnCounty, btnSelectDistributor, btnMailInput;
    private LinearLayout btnPayer;
    private TextView txtejectReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView starts the network loads and initList builds the adapter that getOrderInfo's
        // reply notifies, so the adapter must exist before that reply is handled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_soil_test_order);
        query = new BaseQueryModel();
        initBase();
        initView();
        initList();
    }

    /**
     * Get the orderNo for soil survey data sampling order
     */
    private void getOrderNo() {
        // The body is empty apart from what getJsonObjWithLogin adds for the logged-in user.
        JSONObject obj = new JSONObject();
        try {
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, obj);
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/soilOrder/get_orderNo", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String str) {
                            // The reply is parsed twice: first as BaseResponse to read the status,
                            // then as GetSoilTestNoResponse to read the order number.
                            BaseResponse r = new Gson().fromJson(str, BaseResponse.class);
                            if (r.getStatus() == 0) {
                                GetSoilTestNoResponse rr = new Gson().fromJson(str, GetSoilTestNoResponse.class);
                                // A null data field leaves mOrderNo and the label unchanged.
                                if (rr.getData() != null) {
                                    mOrderNo = rr.getData();
                                    txtSampleNumber.setText(mOrderNo);
                                }
                            } else {
                                // A non-zero status shows the server message; a transport failure
                                // goes to onError and shows the generic error_500 text.
                                Toast.makeText(AddSoilTestOrderActivity.this, "" + r.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(AddSoilTestOrderActivity.this,
                                    R.string.error_500,
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind soil survey data sampling information list
     */
    private void initList() {
        listView = findViewById(R.id.list);
        // convert runs for each visible row and binds both the field texts and the per-row modify
        // and delete buttons.
        commonAdapter = new CommonAdapter<KjLinkOrderSampleList>(this, mKjLinkOrderSampleList,
                R.layout.item_soil_test_yangpin_list) {
            @Override
            public void convert(ViewHolder holder, KjLinkOrderSampleList kjLinkOrderSampleList) {
                // The sample number is written only when non-null, unlike the other fields, which
                // always go through MyStringUtils.isNull with "--" as the second argument.
                if (kjLinkOrderSampleList.getSampleNo() != null) {
                    holder.setText(R.id.txtMaterialNumber, MyStringUtils.isNull(kjLinkOrderSampleList.getSampleNo(), "--"));
                }
                holder.setText(R.id.txtUnitPrice, MyStringUtils.isNull(kjLinkOrderSampleList.getAmount(), "--"));
                holder.setText(R.id.txtLastYearCrop, MyStringUtils.isNull(kjLinkOrderSampleList.getBeforeCrop(), "--"));
                holder.setText(R.id.txtThisYearCrop, MyStringUtils.isNull(kjLinkOrderSampleList.getNowCrop(), "--"));
                holder.setText(R.id.txtSamplingAddress,
                        MyStringUtils.isNull(kjLinkOrderSampleList.getAddress(), "--"));
                holder.setText(R.id.txtfamerName,
                        MyStringUtils.isNull(kjLinkOrderSampleList.getFarmerName(), "--"));
                holder.setText(R.id.txtfamerTel,
                        MyStringUtils.isNull(kjLinkOrderSampleList.getFarmerTel(), "--"));

                holder.setOnClickListener(R.id.btnModify, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row index comes from the view tag set below on every bind, not from
                        // the closure, so a reused row view acts on its current position.
                        int position = (int) v.getTag();
                        KjLinkOrderSampleList model = mKjLinkOrderSampleList.get(position);
                        // Storing the index on the model lets the REQUEST_CODE_MODIFY result write
                        // the edited fields back into the same slot.
                        model.setPosition(position);
                        // ModelSingle carries the row object itself to AddSampleActivity, and it
                        // also carries the edited copy back.
                        ModelSingle.getInstance().setModel(model);
                        startActivityForResult(new Intent(AddSoilTestOrderActivity.this, AddSampleActivity.class)
                                .putExtra("id", "id")
                                .putExtra("sampleId", model.getSampleNo())
                                .putExtra("state", state), REQUEST_CODE_MODIFY);
                    }
                });
                // The tag is refreshed on every bind so the click handler above always reads this
                // row's current index.
                holder.setTag(R.id.btnModify, holder.getPosition());

                final View btnDelete = holder.getConvertView().findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = (int) v.getTag();
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddSoilTestOrderActivity.this);
                        builder.setMessage("确认删除吗？")
                                .setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // List.remove(Object) drops the first element equal to the
                                        // row at that index. calPrice then recomputes the total
                                        // from the rows left, before the list view is refreshed.
                                        mKjLinkOrderSampleList.remove(mKjLinkOrderSampleList.get(position));
                                        calPrice();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
                // Same tagging scheme as the modify button: the delete handler reads its row index
                // from here.
                btnDelete.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Calculate the total order amount for the values calculated for each sampling data
     */
    private void calPrice() {
        // Recomputes the total from scratch; for example, samples of 120 and 85.5 give totalMoney
        // 205.5, shown through MathsUtils.reserve2decimal with the "元" suffix. An empty list gives
        // 0.
        double price = 0;
        for (KjLinkOrderSampleList m : mKjLinkOrderSampleList) {
            price += Double.valueOf(m.getAmount());
        }

        totalMoney = price;
        txtTotalMoney.setText(MathsUtils.reserve2decimal(totalMoney) + "元");
    }

    /**
     * Get the views used
     */
    private void initView() {
        txtSalesman = findViewById(R.id.txtSalesman);
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);
        btnSelectDistributor = findViewById(R.id.btnSelectDistributor);
        btnSelectDistributor.setOnClickListener(this);

        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
        }

        // In add mode the order number is fetched only when the "addOrder" extra is present.
        if (state.equals("0")) { // add
            if (getIntent().getStringExtra("addOrder") != null) {
                getOrderNo(); // Get the no. on load
            }

            User user = UserSingle.getInstance().getUser(this);
            // With no logged-in user, salesManName stays null and the distributor button stays
            // enabled.
            if (user != null) {
                salesManName = user.getSysUser().getNickName();
                useID = user.getSysUser().getUserName();
                useType = user.getSysUser().getUserType();

                // A user of type "0" is the distributor itself and cannot select another distributor
                if (useType.equals("0")) {
                    btnSelectDistributor.setEnabled(false);
                    dealerName = salesManName;
                    dealerID = useID;
                    txtBelongDistributor.setText(dealerName);
                }
            }
            txtSalesman.setText(salesManName);

            // Takes the "orderNo" extra, which is null when absent; getOrderNo's reply, when it
            // arrives with data, also assigns this field.
            mOrderNo = getIntent().getStringExtra("orderNo");
        } else if (state.equals("1")) { // 修改
            // "modifyNo" takes priority over "id"; only the "id" path shows the rejection-reason
            // row and binds txtejectReason.
            if (getIntent().getStringExtra("modifyNo") != null) {
                mOrderNo = getIntent().getStringExtra("modifyNo");
                getOrderInfo();
            } else if (getIntent().getStringExtra("id") != null) {
                mOrderNo = getIntent().getStringExtra("id");
                findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
                txtejectReason = findViewById(R.id.txtejectReason);
                getOrderInfo();
            }
        }

        // 数据展示
        txtSampleNumber = findViewById(R.id.txtSampleNumber);// 送样编号
        btnAdd = findViewById(R.id.btnAdd);// 新增
        btnCancel = findViewById(R.id.btnCancel);// 取消
        btnSubmit = findViewById(R.id.btnSubmit);// 提交

        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        TextView title = findViewById(R.id.title);
        if (getIntent().getStringExtra("title") != null) {
            title.setText("" + getIntent().getStringExtra("title"));
        }

        editAddress = findViewById(R.id.editAddress);
        editMailPhone = findViewById(R.id.editMailPhone);
        editMailPerson = findViewById(R.id.editMailPerson);
        txtCounty = findViewById(R.id.txtCounty);
        btnMailInput = findViewById(R.id.btnMailInput);
        txtPayer = findViewById(R.id.txtPayer);// 费用承担者
        txtMaterialNumber = findViewById(R.id.txtMaterialNumber);// 样品编号
        txtUnitPrice = findViewById(R.id.txtUnitPrice);// 单价
        txtLastYearCrop = findViewById(R.id.txtLastYearCrop);// 去年作物
        txtThisYearCrop = findViewById(R.id.txtThisYearCrop);// 今年作物
        txtFamerName = findViewById(R.id.txtfamerName);// 农户名
        txtFarmerTel = findViewById(R.id.txtfamerTel);// 农户电话
        txtAddress = findViewById(R.id.txtAddress);// 地址
        txtTotalMoney = findViewById(R.id.txtTotalMoney);// 总金额，多个样品累计
        editContact = findViewById(R.id.editContact);// 联系人
        editPhone = findViewById(R.id.editPhone);// 电话
        editElse = findViewById(R.id.editElse);// 备注

        // Actions of each item
        btnPayer = findViewById(R.id.btnPayer);
        // Opens the data-dictionary picker, whose result sets payerName and payerID.
        btnPayer.setOnClickListener(this);
    }

    /**
     * Get detailed information about soil survey requests
     */
    private void getOrderInfo() {
        JSONObject obj = new JSONObject();
        try {
            // The detail request is keyed only by mOrderNo, already set from the "modifyNo" or
            // "id" extra.
            obj.put("orderNo", mOrderNo);
            JSONObject j = MyHttpUtil.getJsonObjWithLogin(this, obj);
            dialog = ProgressUtil.createDialog(AddSoilTestOrderActivity.this, "正在加载订单信息");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/soilOrder/get_orderDetail", j.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String str) {
                            // The dialog is dismissed before parsing, so it closes for both
                            // success and error statuses.
                            dialog.dismiss();
                            BaseResponse r = new Gson().fromJson(str, BaseResponse.class);
                            if (r.getStatus() == 0) {
                                SoilTestingOrderSaveResponse rr = new Gson().fromJson(str, SoilTestingOrderSaveResponse.class);
                                if (rr.getData() != null) {
                                    soilTestingOrderSave = rr.getData();
                                    // payerID takes the stored bears value, so save passes the
                                    // payer check without a new selection; txtPayer shows getBears
                                    // instead.
                                    payerID = soilTestingOrderSave.getBearsValue();
                                    txtSampleNumber.setText(soilTestingOrderSave.getOrderNo());

                                    if (soilTestingOrderSave.getUserName() != null) {
                                        salesManName = soilTestingOrderSave.getUserName();
                                        txtSalesman.setText(soilTestingOrderSave.getUserName());
                                    }

                                    if (soilTestingOrderSave.getKjDealerName() != null) {
                                        dealerName = soilTestingOrderSave.getKjDealerName();
                                    }

                                    if (soilTestingOrderSave.getKjDealer() != null) {
                                        dealerID = soilTestingOrderSave.getKjDealer();
                                    }
                                    /**
                                     * Reason of rejection
                                     */
                                    if (soilTestingOrderSave.getRejectReason() != null) {
                                        jectReason = soilTestingOrderSave.getRejectReason();
                                    }
                                    // The reason view is only bound when editing a rejected order
                                    if (txtejectReason != null) {
                                        txtejectReason.setText(jectReason);
                                    }

                                    txtBelongDistributor.setText(dealerName);
                                    // The distributor cannot be changed once an existing order is
                                    // loaded.
                                    btnSelectDistributor.setEnabled(false);

                                    editContact.setText(soilTestingOrderSave.getContact());
                                    editPhone.setText(soilTestingOrderSave.getContactPhone());
                                    editElse.setText(soilTestingOrderSave.getRemarks());
                                    txtPayer.setText(soilTestingOrderSave.getBears());

                                    /**
                                     * Total amount
                                     */
                                    if (soilTestingOrderSave.getAmount() != null) {
                                        // Adds the stored amount onto totalMoney, which is 0 on a
                                        // freshly opened screen; for example, "300" shows as
                                        // 300.0, without the "元" suffix that calPrice appends.
                                        totalMoney = Double.valueOf(soilTestingOrderSave.getAmount()) + totalMoney;
                                        txtTotalMoney.setText("" + totalMoney);
                                    }

                                    if (soilTestingOrderSave.getKjLinkOrderSampleList() != null
                                            && soilTestingOrderSave.getKjLinkOrderSampleList().size() != 0) {
                                        // Loaded samples are appended without calPrice, so the
                                        // displayed total stays the server amount until a modify
                                        // or delete recomputes it.
                                        mKjLinkOrderSampleList.addAll(soilTestingOrderSave.getKjLinkOrderSampleList());
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Toast.makeText(AddSoilTestOrderActivity.this, "" + r.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(AddSoilTestOrderActivity.this,
                                    R.string.error_500,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the ActivityResult for the called Activity and Processing
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored. Each branch reads ModelSingle, which the
        // child screen must fill before returning RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // New sample
                KjLinkOrderSampleList m = (KjLinkOrderSampleList) ModelSingle.getInstance().getModel();
                // The new sample is added and its amount added to the running total rather than
                // recomputed; for example, 205.5 plus 50 gives 255.5.
                mKjLinkOrderSampleList.add(m);
                totalMoney = Double.valueOf(m.getAmount()) + totalMoney;
                txtTotalMoney.setText(totalMoney + "");
                commonAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_CODE_PAYER) {
                DataDictionary m = (DataDictionary) ModelSingle.getInstance().getModel();
                // The dictionary key is the name shown on screen, and the value is the id that
                // save sends as bears.
                payerName = m.getKey();
                payerID = m.getValue();
                txtPayer.setText(payerName);
            }
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                dealerName = distributor.getDealerName();
                dealerID = distributor.getDealerId();
                txtBelongDistributor.setText(dealerName);
            } // Modify samples
            if (requestCode == REQUEST_CODE_MODIFY) {
                KjLinkOrderSampleList m = (KjLinkOrderSampleList) ModelSingle.getInstance().getModel();
                // The position was stored on the model when the modify button was pressed; the
                // fields are copied onto the existing element, so the list keeps the same object.
                int position = m.getPosition();
                mKjLinkOrderSampleList.get(position).setOrderNo(m.getOrderNo());
                mKjLinkOrderSampleList.get(position).setSampleNo(m.getSampleNo());
                mKjLinkOrderSampleList.get(position).setAmount(m.getAmount());
                mKjLinkOrderSampleList.get(position).setBeforeCrop(m.getBeforeCrop());
                mKjLinkOrderSampleList.get(position).setNowCrop(m.getNowCrop());
                mKjLinkOrderSampleList.get(position).setLongitude(m.getLongitude());
                mKjLinkOrderSampleList.get(position).setLatitude(m.getLatitude());
                mKjLinkOrderSampleList.get(position).setAddress(m.getAddress());
                mKjLinkOrderSampleList.get(position).setContext(m.getContext());
                mKjLinkOrderSampleList.get(position).setFarmerName(m.getFarmerName());
                mKjLinkOrderSampleList.get(position).setFarmerTel(m.getFarmerTel());
                mKjLinkOrderSampleList.get(position).setKjSampleJczblist(m.getKjSampleJczblist());
                // Recomputes the total, since the edited sample's amount may have changed.
                calPrice();
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Save and submit
     */
    private void save() {
        // Order number and salesman are copied into the order before validation, so these two
        // fields are updated even when a check below stops the save.
        sampleNumber = txtSampleNumber.getText().toString().trim();
        soilTestingOrderSave.setOrderNo(sampleNumber);

        salesman = txtSalesman.getText().toString().trim();
        soilTestingOrderSave.setBusinessDirector(salesman);

        // Checks run in order: contact, phone present, phone format via InputUtil.isPhone, payer,
        // distributor, at least one sample. The first failure shows a toast and returns with
        // nothing sent.
        if (editContact.getText().toString().trim().equals("")) {
            Toast.makeText(AddSoilTestOrderActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        contact = editContact.getText().toString().trim();
        soilTestingOrderSave.setContact(contact);

        phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(AddSoilTestOrderActivity.this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!InputUtil.isPhone(phone)) {
            Toast.makeText(AddSoilTestOrderActivity.this, "请输入正确的联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        String remarks = editElse.getText().toString().trim();
        soilTestingOrderSave.setRemarks(remarks);
        soilTestingOrderSave.setContactPhone(phone);

        if (payerID == null || payerID.equals("")) {
            Toast.makeText(AddSoilTestOrderActivity.this, "请选择费用承担方", Toast.LENGTH_SHORT).show();
            return;
        }

        String belong = txtBelongDistributor.getText().toString().trim();
        // Passes when dealerID is set or the label shows anything other than the literal "请选择".
        if (dealerID == null && belong.equals("请选择")) {
            Toast.makeText(AddSoilTestOrderActivity.this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mKjLinkOrderSampleList.size() == 0) {
            Toast.makeText(AddSoilTestOrderActivity.this, "订单必须有样品", Toast.LENGTH_SHORT).show();
            return;
        }

        // The amount is sent as the string form of the double, for example 255.5 becomes "255.5".
        soilTestingOrderSave.setAmount(String.valueOf(totalMoney));

        try {
            JSONObject j = new JSONObject();
            // Basic data
            j.put("orderNo", soilTestingOrderSave.getOrderNo());
            j.put("bears", payerID);// 费用承担者
            j.put("contact", soilTestingOrderSave.getContact());// 联系人
            j.put("contactPhone", soilTestingOrderSave.getContactPhone());// 联系人电话
            j.put("amount", soilTestingOrderSave.getAmount());
            j.put("kjDealer", dealerID);// 经销商ID
            // The salesman value is salesManName from the user or the loaded order, not the label
            // text read into salesman above.
            j.put("businessDirectorValue", salesManName);// 业务员
            // The mail flag is always "0" and every mail and region field is an empty string.
            j.put("mailReportFlag", "0");// 报告是否邮寄
            j.put("province", "");
            j.put("county", "");
            j.put("mailAddress", "");
            j.put("mailPerson", "");
            j.put("mailMobile", "");
            j.put("remarks", remarks); // 备注

            // Sampling data
            JSONArray kjLinkOrderSampleArr = new JSONArray();
            for (int i = 0, len = mKjLinkOrderSampleList.size(); i < len; i++) {
                JSONObject kjLinkOrderSample = new JSONObject();
                // Each sample carries mOrderNo, while the header orderNo above comes from the
                // sample-number label.
                kjLinkOrderSample.put("orderNo", mOrderNo);
                kjLinkOrderSample.put("sampleNo", mKjLinkOrderSampleList.get(i).getSampleNo());
                kjLinkOrderSample.put("amount", mKjLinkOrderSampleList.get(i).getAmount());
                kjLinkOrderSample.put("beforeCrop", mKjLinkOrderSampleList.get(i).getBeforeCrop());
                kjLinkOrderSample.put("nowCrop", mKjLinkOrderSampleList.get(i).getNowCrop());
                kjLinkOrderSample.put("longitude", mKjLinkOrderSampleList.get(i).getLongitude());
                kjLinkOrderSample.put("latitude", mKjLinkOrderSampleList.get(i).getLatitude());
                kjLinkOrderSample.put("address", mKjLinkOrderSampleList.get(i).getAddress());
                kjLinkOrderSample.put("context", mKjLinkOrderSampleList.get(i).getContext());
                kjLinkOrderSample.put("farmerName", mKjLinkOrderSampleList.get(i).getFarmerName());
                kjLinkOrderSample.put("farmerTel", mKjLinkOrderSampleList.get(i).getFarmerTel());

                List<KjSampleJczblist> listCheckBean =
                        mKjLinkOrderSampleList.get(i).getKjSampleJczblist();
                // Check items: "1" is a suite, "0" a single item
                JSONArray kjSampleJczblistArr = new JSONArray();
                for (int z = 0; z < listCheckBean.size(); z++) {
                    if (listCheckBean.get(z).getCheckType().equals("1")) {
                        JSONObject kjSampleJczblist = new JSONObject();
                        kjSampleJczblist.put("checkId", listCheckBean.get(z).getCheckId());
                        kjSampleJczblist.put("sampleId", listCheckBean.get(z).getSampleId());
                        kjSampleJczblist.put("name", "");
                        kjSampleJczblist.put("context", "");
                        kjSampleJczblist.put("fee", 0);
                        kjSampleJczblist.put("checkType", listCheckBean.get(z).getCheckType());

                        kjSampleJczblist.put("suiteName", listCheckBean.get(z).getSuiteName());
                        kjSampleJczblist.put("checkStr", listCheckBean.get(z).getCheckStr());
                        kjSampleJczblist.put("suiteContext", listCheckBean.get(z).getSuiteContext());
                        kjSampleJczblist.put("suiteFee", listCheckBean.get(z).getSuiteFee());
                        kjSampleJczblist.put("originFee", listCheckBean.get(z).getOriginFee());

                        kjSampleJczblistArr.put(kjSampleJczblist);
                    } else if (listCheckBean.get(z).getCheckType().equals("0")) {
                        JSONObject kjSampleJczblist = new JSONObject();
                        kjSampleJczblist.put("checkId", listCheckBean.get(z).getCheckId());
                        kjSampleJczblist.put("sampleId", listCheckBean.get(z).getSampleId());
                        kjSampleJczblist.put("name", listCheckBean.get(z).getName());
                        kjSampleJczblist.put("context", listCheckBean.get(z).getContext());
                        kjSampleJczblist.put("fee", listCheckBean.get(z).getFee());
                        kjSampleJczblist.put("checkType", listCheckBean.get(z).getCheckType());
                        kjSampleJczblist.put("checkStr", "");
                        kjSampleJczblist.put("suiteContext", "");
                        kjSampleJczblist.put("suiteFee", 0);
                        kjSampleJczblist.put("originFee", 0);

                        kjSampleJczblistArr.put(kjSampleJczblist);
                    }
                }
                kjLinkOrderSample.put("kjSampleJczblist", kjSampleJczblistArr);
                kjLinkOrderSampleArr.put(kjLinkOrderSample);
            }
            j.put("kjLinkOrderSampleList", kjLinkOrderSampleArr);


            // The order JSON is wrapped with the login data before posting, as in the other
            // requests.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, j);
            dialog = ProgressUtil.createDialog(AddSoilTestOrderActivity.this, "正在保存订单信息");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/soilOrder/save_kjSoilOrder", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String str) {
                            dialog.dismiss();
                            BaseResponse r = new Gson().fromJson(str, BaseResponse.class);
                            if (r.getStatus() == 0) {
                                Toast.makeText(AddSoilTestOrderActivity.this, "" + r.getMsg(), Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                // Stored before finish so the caller can read the saved order from
                                // ModelSingle in its own onActivityResult.
                                ModelSingle.getInstance().setModel(soilTestingOrderSave);
                                finish();
                            } else {
                                Toast.makeText(AddSoilTestOrderActivity.this, "" + r.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // The screen closes only after a success, which sets RESULT_OK and
                            // leaves the saved order in ModelSingle for the caller.
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(AddSoilTestOrderActivity.this,
                                    R.string.error_500,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // JSON building errors are only logged; if one happens before the dialog is created,
            // nothing is shown to the user.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayer: // 跳转页面获取费用承担者类型
                // The "crm_soil_bear" type asks the dictionary screen for payer options.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_soil_bear"),
                        REQUEST_CODE_PAYER);
                break;
            case R.id.btnAdd: // 添加新样品，获取样品编号
                // The sample number is the order number plus a two-digit count; for example, order
                // "S123" with 2 samples gives "S12303". It comes from the list size, not from the
                // highest existing number.
                int len = mKjLinkOrderSampleList.size() + 1;
                String sampleId = String.format("%02d", len);
                startActivityForResult(new Intent(this, AddSampleActivity.class)
                                .putExtra("sampleId", mOrderNo + sampleId),
                        REQUEST_CODE_ADD_SAMPLE);
                break;
            case R.id.btnCancel: // 取消，退出当前窗口
                finish();
                break;
            case R.id.btnSelectDistributor:
                // Opens the distributor picker with the boolean extra "eb" set to true; its result
                // sets dealerName and dealerID.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("eb", true),
                        REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnSubmit: // 提交
                // Validation and posting both happen in save; the screen closes only after a
                // successful reply.
                save();
                break;
            case R.id.back: // 返回
                finish();
                break;

        }

    }
}
