/*
 * Lets the user pick soil-test packages and individual test indicators from two server-loaded
 * lists and returns the priced selection to the caller. onCreate builds both adapters, then fires
 * one paged POST per list; each response fills its backing list and refreshes its adapter. Ticking
 * a checkbox toggles the item in selectTaocan or selectZhibiao and reruns celPrice, which sums the
 * chosen fees into totalMoney and the on-screen total. Submit recomputes the total, hands both
 * selection lists to the ModelSingle singleton, puts the total in the result Intent and finishes;
 * tapping a package row instead opens TaocanActivity with that package's indicator list.
 */
package com.norlania.dealer.soil_test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.KjJczbDTOList;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TestTaocan;
import com.norlania.dealer.models.TestTaocanResponse;
import com.norlania.dealer.models.TestZhibiao;
import com.norlania.dealer.models.TestZhibiaoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTestingIndexActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * The view behind this field is R.id.back; clicking it finishes the screen without setting a
     * result.
     */
    private ImageView btn_add;//返回
    private TextView btnCancel, txtTotalMoney, btnSubmit;
    private ListView listView,listView1;
    private CommonAdapter<TestTaocan> commonAdapter;
    /**
     * Backing list of the package adapter; load replaces or extends it, and row click handlers
     * read it by position.
     */
    private List<TestTaocan> data = new ArrayList<>();
    /**
     * Packages the user has ticked; membership is tested with contains/remove, so it follows
     * TestTaocan's equals.
     */
    private List<TestTaocan> selectTaocan = new ArrayList<>();
    /**
     * Page number last requested for packages; load resets it to 1 or advances it.
     */
    private int page = 1;
    private TextView txtPackageName, txtPackagePrice, txtDetectionName, txtUnitPrice;
    /**
     * Progress dialog of the package request; the indicator request keeps its own in dialog1
     * because both requests start together in onCreate and a shared field would leave one dialog
     * undismissed.
     */
    private Dialog dialog;
    /**
     * Running sum of the selected fees, rebuilt from zero by each celPrice call.
     */
    private float totalMoney;
    private List<TestZhibiao> data1 = new ArrayList<>();
    private CommonAdapter<TestZhibiao> commonAdapter1;
    private List<TestZhibiao> selectZhibiao = new ArrayList<>();
    private int page1 = 1;
    private Dialog dialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adapters must exist before the requests start, because the response callbacks call
        // notifyDataSetChanged on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_testing_index);
        initBase();
        initView();
        initList();
        initList1();
        load(false);
        load1(false);
    }

    private void initView() {
        btn_add = findViewById(R.id.back);
        btnCancel = findViewById(R.id.btnCancel);
        txtTotalMoney = findViewById(R.id.txtTotalMoney);
        btnSubmit = findViewById(R.id.btnSubmit);

        btn_add.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        txtPackageName = findViewById(R.id.txtPackageName);
        txtPackagePrice = findViewById(R.id.txtPackagePrice);
        txtDetectionName = findViewById(R.id.txtDetectionName);
        txtUnitPrice = findViewById(R.id.txtUnitPrice);
    }

    private void initList() {
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TestTaocan>(AddTestingIndexActivity.this, data, R.layout.item_taocan) {
            @Override
            public void convert(ViewHolder holder, TestTaocan taocan) {
                holder.setText(R.id.txtPackageName, MyStringUtils.isNull(taocan.getSuiteName(), "--"));
                holder.setText(R.id.txtPackagePrice, MyStringUtils.isNull(taocan.getSuiteFee(), "--"));
                holder.setText(R.id.txtOriginMoney, MyStringUtils.isNull(taocan.getOriginFee(), "--"));
                View item = holder.getConvertView().findViewById(R.id.item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the row position set in convert; list rows are recycled,
                        // so convert sets the tag again each time a row is bound.
                        int position = (int) v.getTag();
                        TestTaocan testTaocan = data.get(position);
                        List<KjJczbDTOList> testTaocanList = new ArrayList<>();
                        testTaocanList = data.get(position).getKjJczbDTOList();
                        // The indicator list is stored in ModelSingle only after startActivity,
                        // which works because the launch is queued and TaocanActivity is created
                        // after this handler returns.
                        Intent intent = new Intent(AddTestingIndexActivity.this, TaocanActivity.class);
                        intent.putExtra("modle","modle");
                        startActivity(intent);
                        ModelSingle.getInstance().setModel(testTaocanList);
                    }
                });
                item.setTag(holder.getPosition());
                View check = holder.getConvertView().findViewById(R.id.checkbox);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        TestTaocan testTaocan = data.get(position);
                        // Tapping once adds the package and tapping again removes it, so the
                        // selection never holds the same object twice.
                        if (selectTaocan.contains(testTaocan)) {
                            selectTaocan.remove(testTaocan);
                        } else {
                            selectTaocan.add(testTaocan);
                        }
                        // Rebinds the rows so the checkbox state reflects the new selection.
                        commonAdapter.notifyDataSetChanged();

                        celPrice();
                    }
                });
                check.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }
    /**
     * 加载套餐列表
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.orderBy", "");
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // The paging fields go through MyHttpUtil.getJsonObjWithLogin, and its returned object
            // is what is sent.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            dialog = ProgressUtil.createDialog(this, "正在加载套餐列表");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/soilOrder/get_kjSuiteList", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                            // A status of 0 means success; any other status shows the server's
                            // message, and concatenating with "" prints "null" when the message is
                            // absent.
                            if (baseResponse.getStatus() == 0) {
                                TestTaocanResponse taocanResponse = new Gson().fromJson(json, TestTaocanResponse.class);
                                if (more) {
                                    // A page is appended only if the server echoes the page number
                                    // just requested, so a reply to an older request does not land
                                    // out of order.
                                    if (taocanResponse.getPage().getPageNo() == page) {
                                        data.addAll(taocanResponse.getData());
                                    }
                                } else {
                                    data.clear();
                                    data.addAll(taocanResponse.getData());
                                }
                                // Every loaded package gets checkId set to its own id, including
                                // those already in the list.
                                for(TestTaocan testTaocan: data){
                                    testTaocan.setCheckId(testTaocan.getId());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(AddTestingIndexActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            dialog.dismiss();
                            Toast.makeText(AddTestingIndexActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    private void initList1() {
        listView1 = findViewById(R.id.list1);
        // Indicator rows have no row click handler, only the checkbox, which toggles membership in
        // selectZhibiao the same way as packages.
        commonAdapter1 = new CommonAdapter<TestZhibiao>(AddTestingIndexActivity.this, data1, R.layout.item_zhibiao) {
            @Override
            public void convert(ViewHolder holder, TestZhibiao zhibiao) {
                holder.setText(R.id.txtDetectionName, MyStringUtils.isNull(zhibiao.getName(), "--"));
                holder.setText(R.id.txtUnitPrice, MyStringUtils.isNull(zhibiao.getFee(), "--"));
                holder.setText(R.id.txtXiangmu, MyStringUtils.isNull(zhibiao.getContext(), "--"));
                View check = holder.getConvertView().findViewById(R.id.checkbox);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        TestZhibiao testZhibiao = data1.get(position);
                        if (selectZhibiao.contains(testZhibiao)) {
                            selectZhibiao.remove(testZhibiao);
                        } else {
                            selectZhibiao.add(testZhibiao);
                        }
                        commonAdapter1.notifyDataSetChanged();

                        celPrice();
                    }
                });
                check.setTag(holder.getPosition());
            }
        };
        listView1.setAdapter(commonAdapter1);
    }

    /**
     * 加载指标列表
     */
    private void load1(final boolean more) {
        if (more) {
            page1++;
        } else {
            page1 = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.orderBy", "");
            jsonObject.put("page.pageNo", page1);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            dialog1 = ProgressUtil.createDialog(this, "正在加载指标列表");
            dialog1.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/soilOrder/get_KjJczbList", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            dialog1.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                TestZhibiaoResponse zhibiaoResponse = new Gson().fromJson(json, TestZhibiaoResponse.class);
                                if (more) {
                                    if (zhibiaoResponse.getPage().getPageNo() == page1) {
                                        data1.addAll(zhibiaoResponse.getData());
                                    }
                                } else {
                                    data1.clear();
                                    data1.addAll(zhibiaoResponse.getData());
                                }
                                for(TestZhibiao testZhibiao: data1){
                                    testZhibiao.setCheckId(testZhibiao.getId());
                                }
                                commonAdapter1.notifyDataSetChanged();
                            } else {
                                Toast.makeText(AddTestingIndexActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            dialog1.dismiss();
                            Toast.makeText(AddTestingIndexActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the total from scratch, so toggling items on and off never accumulates drift.
     * Fees are strings parsed with Float.valueOf, which throws NumberFormatException on a
     * non-numeric fee. Example: packages at "120.5" and an indicator at "30" give 150.5, shown as
     * "150.5"; a whole total such as 150 shows as "150.0".
     */
    private void celPrice() {
        totalMoney = 0;
        if(selectTaocan.size() !=0 ) {
            for (int i = 0; i < selectTaocan.size(); i++) {
                totalMoney = totalMoney + Float.valueOf(selectTaocan.get(i).getSuiteFee());
                selectTaocan.get(i).setCheckId(selectTaocan.get(i).getId());
            }
        }
        if(selectZhibiao.size() !=0 ){
            for(int j= 0; j<selectZhibiao.size(); j++){
                totalMoney = totalMoney + Float.valueOf(selectZhibiao.get(j).getFee());
                selectZhibiao.get(j).setCheckId(selectZhibiao.get(j).getId());
            }
        }

        txtTotalMoney.setText(totalMoney + "");
    }

    /**
     * Only the total travels in the result Intent, as the string extra "totalMoney"; both
     * selection lists go to the ModelSingle singleton, so the caller must read them from there.
     */
    private void sendData() {
        Intent data = new Intent();
        data.putExtra("totalMoney", totalMoney + "");
        ModelSingle.getInstance().setModel(selectTaocan);
        ModelSingle.getInstance().setMode2(selectZhibiao);
        // Back and Cancel finish without calling setResult, so the caller then receives
        // RESULT_CANCELED; only this path reports RESULT_OK.
        setResult(Activity.RESULT_OK, data);
        Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSubmit:
                // The total is recomputed right before sending so the returned value matches the
                // current selections.
                celPrice();
                sendData();
                break;
            default:
                break;
        }
    }

}
