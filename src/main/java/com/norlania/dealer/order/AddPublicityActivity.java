/*
 * Lets the user pick promotional items for an order, optionally choose promotions, and send the
 * order for confirmation. The activity receives the order request as JSON and a total price
 * through its intent. It loads the dealer's publicity items into a list, where the user searches
 * by reservation number, ticks rows and sets quantities. Submitting validates the ticked rows,
 * asks the server which promotions apply, encodes the chosen ones into the request and posts it. A
 * successful post opens the confirmation screen, and that screen's OK result closes this activity
 * too. The rows, the selection and the chosen promotions live in shared fields that all of these
 * steps read and change.
 */
package com.norlania.dealer.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.OrderPost;
import com.norlania.dealer.models.OrderPostRequest;
import com.norlania.dealer.models.PromotionList;
import com.norlania.dealer.models.PublicityList;
import com.norlania.dealer.models.PublicityListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPublicityActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView btnAddPublicity;
    private TextView txtTotalMoney;
    private TextView btnCancel;
    private TextView btnSubmit;
    private EditText editNumber;
    private EditText editContent;
    /**
     * Order total read from the intent; it defaults to 0 when the extra is absent and is only
     * shown, never recalculated here.
     */
    double total_price;
    private ListView listView;
    /**
     * Backing list of the adapter. Rows are reordered in place by the reservation search, and
     * their count and isChecked fields are changed by the row buttons.
     */
    private List<PublicityList> data = new ArrayList<>();
    /**
     * Rows the user has ticked, held by reference to the same objects as in data. Row rendering
     * treats membership here as the real checked state.
     */
    private List<PublicityList> selectPub = new ArrayList<>();
    private CommonAdapter<PublicityList> commonAdapter;
    private String token;
    private int page = 1;
    private Dialog dialog;
    private String userType;
    private String companyFlag;
    /**
     * Order request parsed from the intent JSON. It supplies dealerId, factory and order lines for
     * the requests, and it is mutated with the chosen promotions before being posted.
     */
    private OrderPostRequest request;
    private String salesmanId;
    private String inputRrsnum;
    /**
     * Promotions ticked in the promotion dialog. Entries are the same objects as in the server
     * response list, so removal by reference finds them.
     */
    private List<PromotionList.DataBean> selectPromotionList = new ArrayList<>();
    /**
     * Kept as a field so the dialog's button listeners, which are created before the dialog
     * exists, can dismiss it once it is assigned.
     */
    private AlertDialog finalAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set because initView writes this value into the total label.
        total_price = getIntent().getDoubleExtra("total_price", 0);
        setContentView(R.layout.activity_add_publicity);
        Gson gson = new Gson();
        // The request must be parsed before load runs, since load reads dealerId and factory from
        // it.
        request = gson.fromJson(getIntent().getStringExtra("json"), OrderPostRequest.class);
        // Order matters: the adapter built in initList must exist before load's callback calls
        // notifyDataSetChanged on it.
        initBase();
        initView();
        initList();
        load();
    }

    private void initView() {
        btnAddPublicity = findViewById(R.id.btnAddPublicity);
        txtTotalMoney = findViewById(R.id.txtTotalMoney);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
        editNumber = findViewById(R.id.editNumber);

        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAddPublicity.setOnClickListener(this);
        // The total is shown rounded to two decimals through MathsUtils.
        txtTotalMoney.setText("" + MathsUtils.reserve2decimal(total_price));
        User user = UserSingle.getInstance().getUser(this);
        // When no user is stored, salesmanId, userType and companyFlag all stay null.
        if (user != null) {
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
            companyFlag = user.getCompanyFlag();
        }
    }

    private void initList() {
        listView = findViewById(R.id.list);
        // Each bind refreshes one row from its PublicityList and rewires its buttons. Positions
        // are stored as view tags so that a recycled row acts on the row it currently shows.
        commonAdapter = new CommonAdapter<PublicityList>(this,data,R.layout.item_add_publicity) {
            @Override
            public void convert(final ViewHolder holder, PublicityList publicityList) {
                View view = holder.getConvertView().findViewById(R.id.item);
                // Rows whose display flag is "false" are hidden until a reservation-number search
                // sets it to "true".
                if (data.get(holder.getPosition()).getDisplay().equals("false")){
                    view.setVisibility(View.GONE);
                }else{
                    view.setVisibility(View.VISIBLE);
                }
                if (publicityList.getMaterialName() != null) {
                    holder.setText(R.id.txtMaterialName, publicityList.getMaterialName() + "");
                }
                if (publicityList.getMaterialId() != null) {
                    holder.setText(R.id.txtMaterialId, publicityList.getMaterialId() + "");
                }
                if (publicityList.getRsnum() != null) {
                    holder.setText(R.id.txRrsnum, publicityList.getRsnum() + "");
                }
                if (publicityList.getUnit() != null) {
                    holder.setText(R.id.txtUnit, publicityList.getUnit() + "");
                }
                holder.setText(R.id.txtSum, data.get(holder.getPosition()).getCount() + "");
                TextView txtSum = holder.getConvertView().findViewById(R.id.txtSum);
                txtSum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag, not the captured holder, so a recycled
                        // view opens the dialog for its current row.
                        int position = (int) view.getTag();
                        showDialogNum(position);
                    }
                });
                txtSum.setTag(holder.getPosition());
                // Values longer than two characters lose their last character, so a five-character
                // value shows its first four. One- or two-character values are shown unchanged.
                if (publicityList.getQty_show() != null && !publicityList.getQty_show().equals("")) {
                    if (publicityList.getQty_show().length() > 2) {
                        holder.setText(R.id.txtQtyShow, publicityList.getQty_show().substring(0, publicityList.getQty_show().length() - 1));
                    } else {
                        holder.setText(R.id.txtQtyShow, publicityList.getQty_show());
                    }
                }
                //加号
                ImageView btn_add = holder.getConvertView().findViewById(R.id.btn_add);
                btn_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // The plus button only works on ticked rows; on unticked rows it does
                        // nothing.
                        if (data.get(position).getIsChecked().equals("1")) {//是否已选择
                            int count = data.get(position).getCount();
                            // The quantity string is parsed as a float and caps the count. With
                            // qty "5", presses raise the count from 4 to 5, and the next press
                            // shows the limit toast.
                            if (count < Float.valueOf(data.get(position).getQty())) {
                                count++;
                                data.get(holder.getPosition()).setCount(count);
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "不能超过可用预留数量", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                btn_add.setTag(holder.getPosition());
                //减号
                ImageView btn_reduce = holder.getConvertView().findViewById(R.id.btn_reduce);
                btn_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        PublicityList publicityList = data.get(position);
                        // Unticked rows ignore the minus button, so counts only change while a row
                        // is in selectPub.
                        if (publicityList.getIsChecked().equals("1")) {
                            int count = data.get(position).getCount();
                            // The count never goes below 0. A press at 0 shows a toast instead of
                            // decrementing.
                            if (count == 0) {
                                Toast.makeText(mContext, "最小数量为0", Toast.LENGTH_SHORT).show();
                            } else {
                                count--;
                                data.get(holder.getPosition()).setCount(count);
                                commonAdapter.notifyDataSetChanged();
                            }
                        } else if (publicityList.getIsChecked().equals("0")) {
                            return;
                        }

                    }
                });
                btn_reduce.setTag(holder.getPosition());
                // Checked state is rebuilt from selectPub on every bind. An unticked row is forced
                // back to count 0, so untick and re-tick restarts the quantity from zero.
                if (selectPub.contains(data.get(holder.getPosition()))) {
                    holder.getView(R.id.check).setSelected(true);
                    data.get(holder.getPosition()).setIsChecked("1");
                } else {
                    holder.getView(R.id.check).setSelected(false);
                    data.get(holder.getPosition()).setIsChecked("0");
                    data.get(holder.getPosition()).setCount(0);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // Tapping a row toggles its membership in selectPub, and the refresh then rebinds it with
        // the new checked state.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublicityList pub = data.get(position);
                // Removal is always allowed. Only adding a row is checked against its quantity.
                if (selectPub.contains(pub)) {
                    selectPub.remove(pub);
                } else {
                    // A row whose quantity parses below 0 cannot be ticked, while a quantity of
                    // exactly 0 still can.
                    if(Float.valueOf(pub.getQty()) < 0){
                        Toast.makeText(AddPublicityActivity.this,"未发数量小于0不能选择",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectPub.add(pub);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });
    }

    //显示包装物料数量对话框
    private void showDialogNum(final int position) {

        View viewInput = LayoutInflater.from(this).inflate(R.layout.dialog_input_bag_mater_num, null);

        editContent = (EditText) viewInput.findViewById(R.id.content);
        editContent.setText("");
        // The positive button gets a null listener here and a real one in onShow. Overriding the
        // button's click handler keeps the dialog open when input is rejected, instead of letting
        // it close on every press.
        final AlertDialog mDialog = new AlertDialog.Builder(AddPublicityActivity.this)
                .setTitle("物料数量")
                .setView(viewInput)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();

        // The buttons only exist once the dialog is shown, so they are looked up inside the show
        // listener.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button btnPositive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicityList named = data.get(position);

                        String content = editContent.getText().toString().trim();
                        if (content.length() == 0) {
                            Toast.makeText(AddPublicityActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Input is read as a whole number; the empty case is rejected just above.
                        int number = Integer.valueOf(content);
                        // Compared against the row's quantity parsed as a double. With qty "3",
                        // entering 4 is rejected and 3 is accepted.
                        if(number > Double.valueOf(data.get(position).getQty())){
                            Toast.makeText(AddPublicityActivity.this, "输入数量不能大于未发申请数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The count is set even if the row is unticked, but the next bind resets
                        // unticked rows to 0, so it only takes effect for ticked rows.
                        named.setCount(number);
                        commonAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
        });

        mDialog.show();
        // The keyboard helper is called right after showing the dialog, with its input field.
        DeviceUtil.hideKeyBoard(editContent, this);
    }

    /**
     * Fetches the dealer's publicity items for the order's dealer and factory and replaces the
     * list contents with them.
     */
    private void load() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("dealerId", request.getParam().getDealerId());
            jsonObj.put("factory", request.getParam().getFactory());
            dialog = ProgressUtil.createDialog(this, "获取随车宣传品列表");
            dialog.show();
            // The dealer and factory fields are passed through the login helper, and its returned
            // object is what gets posted.
            JSONObject jsonObject= MyHttpUtil.getJsonObjWithLogin(this,jsonObj);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer-portal.example/prod-api/appdealer/api/eb/order/getPublicitys",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>(){
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 means success. Any other status shows the server message
                            // and leaves the current list untouched.
                            if (baseResponse.getStatus() == 0) {
                                PublicityListResponse listResponse = new Gson().fromJson(s, PublicityListResponse.class);

                                if (listResponse.getData() != null) {
                                    // Contents are replaced in place, not reassigned, because the
                                    // adapter holds this same list instance.
                                    data.clear();
                                    data.addAll(listResponse.getData());
                                    commonAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(AddPublicityActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddPublicityActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(AddPublicityActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancel closes without a result, submit starts the promotion check, and add runs the
     * reservation-number search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSubmit:
                getPromotion();
                break;
            case R.id.btnAddPublicity:
                //这一步是用于将屏幕输入框的焦点给去除，因为listview自动会定位在输入框的位置，这样就可以解决问题
                //先获取到焦点
                DeviceUtil.hideKeyBoard(editNumber, this);
                btnAddPublicity.setFocusable(true);
                btnAddPublicity.setFocusableInTouchMode(true);
                btnAddPublicity.requestFocus();
                btnAddPublicity.setFocusableInTouchMode(false);
                // The search text is the reservation number matched exactly, after trimming,
                // against each row's rsnum.
                inputRrsnum = editNumber.getText().toString().trim();
                // Empty input shows the same not-found message as a failed search.
                if (inputRrsnum.isEmpty()) {
                    Toast.makeText(this, "未查询到该预留号", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean found = false;

                // Each matching row is made visible and moved to the front. Moving index i to 0
                // shifts the earlier rows up by one, so i+1 still points at the next unvisited
                // row. For [X1, B, X2] with both X rows matching, the loop yields [X2, X1, B], so
                // later matches end up first.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getRsnum().equals(inputRrsnum)) {
                        found = true;
                        data.get(i).setDisplay("true");
                        PublicityList publicityList = data.get(i);
                        data.remove(i);
                        data.add(0, publicityList);
                    }
                    // The adapter is refreshed on every pass of the loop, not once at the end.
                    commonAdapter.notifyDataSetChanged();
                }
                if (!found) {
                    Toast.makeText(this, "未查询到该预留号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * 获取促销方案
     */
    private void getPromotion() {
        // Before any request is sent, at least one row must be ticked and every ticked row must
        // have a count above 0.
        if (selectPub.size() == 0) {
            Toast.makeText(this, "请选择随车宣传品", Toast.LENGTH_SHORT).show();
            return;
        }else {
            for (PublicityList publicityList : selectPub) {
                if(publicityList.getCount()==0){
                    Toast.makeText(this, "选中的宣传品数量必须大于0,否则无法提交", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // The promotion check sends the seller id from the intent's dealerId extra and one
        // materialId/applyNumber pair per order line. The ticked publicity items are not part of
        // this request.
        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        try {
            jsonObject.put("sellerId",getIntent().getStringExtra("dealerId"));
            for (int i = 0; i < request.getParam().getOrderDetailTOs().size(); i++) {
                JSONObject json=new JSONObject();
                json.put("materialId",request.getParam().getOrderDetailTOs().get(i).getMaterialId());
                json.put("applyNumber",request.getParam().getOrderDetailTOs().get(i).getApplyNumber());
                jsonArray.put(json);
            }
            jsonObject.put("details",jsonArray);
            dialog = ProgressUtil.createDialog(this, "正在获取促销列表");
            dialog.show();
            // The payload is passed through the login helper before posting, the same way as in
            // load.
            JSONObject jsonObject1=  MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer-portal.example/prod-api/appdealer/api/eb/order/checkOrderPromotion",jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>(){
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            PromotionList baseResponse = new Gson().fromJson(s, PromotionList.class);
                            // On status 0, selections from any earlier attempt are cleared before
                            // new promotions are offered.
                            if (baseResponse.getStatus()==0) {
                                selectPromotionList.clear();
                                // With no promotion data the order is submitted straight away.
                                // With data, the user first picks from a dialog.
                                if (baseResponse.getData()!=null){
                                    List<String> objects=new ArrayList<>();
                                    for (PromotionList.DataBean dataBean : baseResponse.getData()) {
                                        // Each option shows mode, gift name, promotion number and
                                        // remark on separate lines.
                                        objects.add(dataBean.getMode()+"\n"+dataBean.getGiftName()+"\n"+dataBean.getPromotionNumber()+"\n"+dataBean.getRemark());
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddPublicityActivity.this);
                                    builder.setTitle("请选择促销方案");
                                    // Passing null for the checked items starts every option
                                    // unticked, so selectPromotionList and the dialog begin in
                                    // step.
                                    builder.setMultiChoiceItems(objects.toArray(new String[objects.size()]),null, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            if (isChecked){
                                                selectPromotionList.add(baseResponse.getData().get(which));
                                            }else{
                                                selectPromotionList.remove(baseResponse.getData().get(which));
                                            }
                                        }
                                    });
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming with nothing ticked only shows a toast.
                                            // The order is still submitted, with an empty
                                            // promotion string.
                                            finalAlertDialog.dismiss();
                                            if (selectPromotionList.size()>0){

                                            }else{
                                                ToastUtils.showLong("请选择促销方案");
                                            }
                                            submitOrder();
                                        }
                                    });
                                    // Declining promotions still submits the order, without any
                                    // promotions.
                                    builder.setNegativeButton("不选择", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finalAlertDialog.dismiss();
                                            // Clearing here discards any ticks made before the
                                            // user declined.
                                            selectPromotionList.clear();
                                            submitOrder();
                                        }
                                    });

                                    // Assigned before show, so the button listeners above can
                                    // reach the dialog.
                                    finalAlertDialog= builder.create();
                                    finalAlertDialog.show();
                                }else{
                                    submitOrder();
                                }

                            }else if(baseResponse.getStatus() != -1){
                                Toast.makeText(AddPublicityActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(AddPublicityActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 提交订单
     */
    private void submitOrder() {
        // The progress dialog replaces the shared dialog field; the dialog shown by getPromotion
        // was already dismissed in its callback.
        dialog=ProgressUtil.createDialog(this,"正在提交订单信息...");
        dialog.show();
        StringBuilder stringBuilder=new StringBuilder();
        // Each promotion becomes itemId@materialId@giftId, and entries are joined with commas. Two
        // promotions give "I1@M1@G1,I2@M2@G2", and an empty list gives an empty string.
        for (int i = 0; i < selectPromotionList.size(); i++) {
            if (i==0){
                stringBuilder.append(selectPromotionList.get(0).getItemId());
                stringBuilder.append("@");
                stringBuilder.append(selectPromotionList.get(0).getMaterialId());
                stringBuilder.append("@");
                stringBuilder.append(selectPromotionList.get(0).getGiftId());
            }else{
                stringBuilder.append(",");
                stringBuilder.append(selectPromotionList.get(i).getItemId());
                stringBuilder.append("@");
                stringBuilder.append(selectPromotionList.get(i).getMaterialId());
                stringBuilder.append("@");
                stringBuilder.append(selectPromotionList.get(i).getGiftId());
            }
        }
        // The encoded promotions are written into the shared request, which is then serialized
        // whole with Gson.
        request.getParam().setSelectedPromotion(stringBuilder.toString());
        DataManager dataManager = new DataManager(this);
        dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer-portal.example/prod-api/appdealer/api/eb/order/orderSure",new Gson().toJson(request))
                .subscribe(new HttpSubscriber<String>(){
                    @Override
                    public void onNext(String s) {
                        dialog.dismiss();
                        BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                        if (baseResponse.getStatus() == 0) {

                            // On success the confirmation screen gets all original extras, the
                            // ticked rows as publicList and the raw response. Request code 1000
                            // matches FINISH, which onActivityResult checks.
                            startActivityForResult(new Intent(AddPublicityActivity.this, OrderConfirmActivity.class)
                                    .putExtras(getIntent().getExtras())
                                    .putExtra("publicList", (Serializable) selectPub)
                                    .putExtra("baseResponse",s)
                                    , 1000);

                        } else {
                            Toast.makeText(AddPublicityActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismiss();
                        Toast.makeText(AddPublicityActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Builds one publicity entry per ticked row, with its reservation number, material and count,
     * attaches the list to the request and posts it to the save endpoint.
     */
    private void saveOrder() {
        List<OrderPost.OrderPublicityTO> list = new ArrayList<>();
        // Same validation as getPromotion: at least one ticked row, and no ticked row with a zero
        // count.
        if (selectPub.size() == 0) {
            Toast.makeText(this, "请选择随车宣传品", Toast.LENGTH_SHORT).show();
            return;
        }
        for (PublicityList publicityList : selectPub) {
            if(publicityList.getCount()==0){
                Toast.makeText(this, "选中的宣传品数量必须大于0,否则无法提交", Toast.LENGTH_SHORT).show();
                return;
            }
            if (publicityList.getCount() > 0) {
                OrderPost.OrderPublicityTO pub = new OrderPost.OrderPublicityTO();
                pub.setRsnum(publicityList.getRsnum());
                pub.setMaterialId(publicityList.getMaterialId());
                pub.setApplyNum(publicityList.getCount() + "");
                list.add(pub);
            }
        }

        request.getParam().setOrderPublicityTOs(list);
        final Dialog dialog = ProgressUtil.createDialog(this, "正在保存订单信息");
        dialog.show();
        DataManager dataManager = new DataManager(this);
        // Unlike submitOrder, the body here is the request's toString result, not Gson output.
        dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer-portal.example/prod-api/appdealer/api/eb/order/saveorder",request.toString())
                .subscribe(new HttpSubscriber<String>(){
                    @Override
                    public void onNext(String s) {
                        dialog.dismiss();
                        BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                        // A successful save shows the server message, returns RESULT_OK and closes
                        // this screen.
                        if (baseResponse.getStatus() == 0) {
                            Toast.makeText(AddPublicityActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            Toast.makeText(AddPublicityActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismiss();
                        Toast.makeText(AddPublicityActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Request code for the confirmation screen; submitOrder passes the same value, 1000, as a
     * literal.
     */
    private static final int FINISH = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the confirmation screen closes this activity, and RESULT_OK is
        // passed on to the caller. Any other result leaves the user here with their selections
        // intact.
        if (requestCode == FINISH && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
