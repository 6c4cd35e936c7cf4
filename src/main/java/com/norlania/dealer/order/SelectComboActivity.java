/*
 * Lets the user pick a set meal and a quantity, then returns both to the caller. The list of set
 * meals for the seller and factory in the intent comes in one request started by pull-to-refresh,
 * with no paging. A tap on a row opens a quantity dialog, and only a positive whole number closes
 * it with RESULT_OK, the entered text as num and the set meal id as setmealId. The search handler
 * filters the loaded list in memory by name.
 */
package com.norlania.dealer.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ComboResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectComboActivity extends BaseAppActivity implements View.OnClickListener {
    private EditText nameEt;
    private ListView listView;
    private CommonAdapter<ComboResponse.DataBean> commonAdapter;
    private RefreshLayout refreshLayout;
    private EditText editContent;
    /**
     * Rebuilt for each tap, so it always belongs to the row that was tapped last.
     */
    private AlertDialog mDialog = null;
    /**
     * Read from the intent without checks; a missing extra is sent as null.
     */
    private String dealerId,factoryID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_combo);
        initBase();
        nameEt = (EditText) findViewById(R.id.edit_name);
        dealerId = getIntent().getStringExtra("dealerId");
        factoryID = getIntent().getStringExtra("factoryID");
        initList();
    }

    private void initList() {
        initRefreshLayout();
        // autoRefresh works only through the listener registered in initRefreshLayout, which is
        // why that call comes first.
        refreshLayout.autoRefresh();
        listView = (ListView) findViewById(R.id.list);
        // data is given its value where it is declared, and field initializers run before
        // onCreate, so the adapter gets a non-null list even though the field appears further
        // down.
        commonAdapter = new CommonAdapter<ComboResponse.DataBean>(this, data, R.layout.item_data_dict) {
            @Override
            public void convert(com.bigtotoro.adapter.ViewHolder holder, ComboResponse.DataBean dataBean) {

                holder.setText(R.id.name, "" + dataBean.getSetmealName());
                // The shared item layout has a check mark that this list never uses, so it is
                // hidden.
                holder.setVisible(R.id.check, false);
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                showDialogNum(position);
            }
        });
    }

    private void load() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sellerId", dealerId);
            jsonObject.put("factory", factoryID);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getSetmealList", jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            //请求完毕
                            refreshLayout.finishRefresh();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 means success; only then is the body parsed a second time
                            // into ComboResponse.
                            if (baseResponse.getStatus() == 0) {
                                ComboResponse comboResponse = new Gson().fromJson(s, ComboResponse.class);
                                //加载数据
                                if (comboResponse.getData() != null) {
                                    // Every successful reply replaces the whole list.
                                    data.clear();
                                    data.addAll(comboResponse.getData());
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(SelectComboActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failure only stops the spinner; the list keeps what it had before.
                            refreshLayout.finishRefresh();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load();
            }
        });
        // Load-more is off because a single request returns all set meals.
        refreshLayout.setEnableLoadMore(false);
    }

    private List<ComboResponse.DataBean> data = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                search(nameEt.getText().toString());
                break;
        }
    }

    //搜索
    private void search(String name) {
        // An empty query puts the full list back. Otherwise the match is a case-sensitive
        // substring of the set meal name, so "A" matches "Set A1" but not "set a1"; data itself is
        // never changed.
        if (TextUtils.isEmpty(name)) {
            commonAdapter.setData(data);
        } else {
            List<ComboResponse.DataBean> searchData = new ArrayList<>();
            if (data != null) {
                for (ComboResponse.DataBean material : data) {
                    if (material.getSetmealName().contains(name)) {
                        searchData.add(material);
                    }
                }
                commonAdapter.setData(searchData);
            }
        }
    }

    private void showDialogNum(final int position) {

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_mater_num, null);
        editContent = (EditText) dialogView.findViewById(R.id.content);
        // 每次按当前条目和输入框重新创建对话框
        mDialog = new AlertDialog.Builder(this).setTitle("套餐数量").setView(dialogView)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();

        // The buttons exist only once the dialog is shown, so they are wired here. Giving the
        // positive button a null listener and setting a custom one here keeps the dialog open
        // after invalid input, because AlertDialog would otherwise close on any button click.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String number = editContent.getText().toString().trim();
                        // Input with a decimal point gets its own message. Other bad input reaches
                        // the parse below: "abc", "-1" and values beyond int range all end with
                        // count at or below 0 and are refused, while "3" passes.
                        if (!number.equals("")&&number.contains(".")){
                            ToastUtils.showLong("只能填写整数");
                            return;
                        }
                        int count;
                        try {
                            count = Integer.parseInt(number);
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                        if ((number.equals("")) || count <= 0) {
                            ToastUtils.showLong("数量填写不符合要求，请重新填写！");
                            return;
                        } else {
                            // The row is read through the list's adapter, so it matches what is on
                            // screen even after a search has narrowed the list.
                            ComboResponse.DataBean dataBean = (ComboResponse.DataBean) listView.getItemAtPosition(position);
                            // num is the trimmed text, not the parsed count, so "007" passes as 7
                            // but is returned as "007".
                            setResult(RESULT_OK, new Intent().putExtra("num", number).putExtra("setmealId",dataBean.getSetmealId()));//设置套餐数量
                            mDialog.dismiss();
                            finish();
                        }
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
            }

        });
        mDialog.show();
    }

}
