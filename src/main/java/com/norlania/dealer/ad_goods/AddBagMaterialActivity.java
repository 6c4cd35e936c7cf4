/*
 * Lets the user search and filter a list of bag materials fetched from the server, then tick
 * several of them to return to the calling screen. Every refresh goes through load:
 * pull-to-refresh, load-more, the search button and a confirmed filter all trigger it. load posts
 * the search text, the four dictionary filters held in query, the dealer and factory ids and a
 * fixed operation type, then replaces data with the response. Tapping a row toggles that Material
 * in selectlist, and the adapter marks rows whose item is in selectlist. query goes to the filter
 * screen through ModelSingle, and on submit selectlist is handed back the same way before the
 * activity finishes.
 */
package com.norlania.dealer.ad_goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Material;
import com.norlania.dealer.models.MaterialListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBagMaterialActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Request code for the filter screen; a RESULT_OK reply with this code triggers a reload.
     */
    private static final int REQUEST_CODE_FILTER = 1001;
    private TextView txtTitle;
    private TextView btnSearch;
    private EditText editContent;
    //筛选结果变量
    private String selectBagweight;
    private String selectHanliang;
    private String selectBrand;
    private String selectGongyi;

    /**
     * Filter state read by load: each of its four dictionary fields is either null, sent as an
     * empty string, or an entry whose value is sent.
     */
    public BaseQueryModel query;

    private String type;
    private String search;
    private MyRadioButton btn_radiobutton;
    private ListView listView;
    RefreshLayout refreshLayout;
    private CommonAdapter<Material> commonAdapter;
    /**
     * Rows shown by the adapter; load clears and refills this same list object, which the adapter
     * was built around, so it must not be reassigned.
     */
    private List<Material> data = new ArrayList<>();
    /**
     * Materials ticked by the user, kept across reloads; membership uses List.contains and so
     * depends on Material's equality, and an item ticked before a reload stays selected even if it
     * no longer appears in data.
     */
    private List<Material> selectlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bag_material);
        // A fresh, empty query each time the screen is created, so every filter starts unset.
        query = new BaseQueryModel();
        initBase();
        initView();
        // initList starts the first load through autoRefresh, so the ids read in initView are
        // already set when the request is built.
        initList();
    }

    private TextView txtMaterialNumber;
    private TextView txtUnitPrice;

    private String factoryId;
    private String salesmanId;
    private String userType;
    private String dealerId;
    private String value;

    private void initView() {
        // Missing extras leave dealerId or factoryId null; JSONObject.put with a null value
        // removes the key, so the request then carries no dealerId or factory.
        if (this.getIntent().getStringExtra("dealer_id") != null) {
            this.dealerId = this.getIntent().getStringExtra("dealer_id");
        }
        if (this.getIntent().getStringExtra("factory_id") != null) {
            this.factoryId = this.getIntent().getStringExtra("factory_id");
        }
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            this.salesmanId = user.getSysUser().getUserName();
            this.userType = user.getSysUser().getUserType();
        }
        editContent = findViewById(R.id.content);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        findViewById(R.id.btnFilter).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // Binds each Material to an item row: a null code, unit or name shows as empty text, and
        // the row's check view is selected only when the item is in selectlist.
        commonAdapter = new CommonAdapter<Material>(this, data, R.layout.item_bag_material) {
            @Override
            public void convert(ViewHolder holder, Material dataBeans) {
                if (dataBeans.getMaterialCode() != null) {
                    holder.setText(R.id.txtMaterialNumber, "" + dataBeans.getMaterialCode());
                } else {
                    holder.setText(R.id.txtMaterialNumber, "");
                }
                if (dataBeans.getMaterialUnit() != null) {
                    holder.setText(R.id.txtUnit, "" + dataBeans.getMaterialUnit());
                } else {
                    holder.setText(R.id.txtUnit, "");
                }
                if (dataBeans.getMaterialName() != null) {
                    holder.setText(R.id.txtMaterialName, "" + dataBeans.getMaterialName());
                } else {
                    holder.setText(R.id.txtMaterialName, "");
                }

                // A listener is attached on every bind and reads the position from the view tag,
                // which each bind overwrites, so a recycled row always toggles the item it
                // currently shows.
                View view = holder.getConvertView().findViewById(R.id.item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        Material user = data.get(position);
                        // Toggle: a selected material is removed, any other is added, and the
                        // whole list is redrawn to update the check marks.
                        if (selectlist.contains(user)) {
                            selectlist.remove(user);
                        } else {
                            selectlist.add(user);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });
                view.setTag(holder.getPosition());
                if (selectlist.contains(data.get(holder.getPosition()))) {
                    holder.getView(R.id.check).setSelected(true);
                } else {
                    holder.getView(R.id.check).setSelected(false);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // Fires the refresh listener once, which runs the first load.
        refreshLayout.autoRefresh();
    }

    /**
     * Pull-to-refresh and load-more run the same full request, and load replaces data rather than
     * appending, so load-more fetches the whole list again.
     */
    private void initRefreshLayout() {
        this.refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load();
            }
        });
    }

    /**
     * Builds the request body from the current search text and query, wraps it with
     * MyHttpUtil.getJsonObjWithLogin and posts it; both the success and error paths end the
     * refresh and load-more animations.
     */
    private void load() {
        JSONObject jsonObject = new JSONObject();
        try {
            // search stays null until the search button is pressed, so put removes the key and the
            // first request has no um_name; an empty box after a search sends "".
            jsonObject.put("um_name", search);
            jsonObject.put("um_eq", "");
            jsonObject.put("um_pic", "");
            //筛选

            if (query.brand != null) {
                // Each filter sends its entry's value while the filter screen shows its key; an
                // unset one is sent as "", e.g. with only a brand chosen, um_brand carries that
                // value and um_bag, um_weight and um_class are all "".
                jsonObject.put("um_brand", query.brand.getValue());//品牌，字典值
            } else {
                jsonObject.put("um_brand", "");//品牌，字典值
            }
            if (query.bagWeight != null) {
                jsonObject.put("um_bag", query.bagWeight.getValue());//包装容量，字典值
            } else {
                jsonObject.put("um_bag", "");//包装容量，字典值
            }
            if (query.contains != null) {
                jsonObject.put("um_weight", query.contains.getValue());//内容物容量，字典值
            } else {
                jsonObject.put("um_weight", "");//内容物容量，字典值
            }
            if (query.materialClass != null) {
                jsonObject.put("um_class", query.materialClass.getValue());//分类，字典值
            } else {
                jsonObject.put("um_class", "");//分类，字典值
            }


            jsonObject.put("um_op_type", "4");//操作类型，粘贴包材传4
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("factory", factoryId);
            //销售员信息
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(AddBagMaterialActivity.this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson(
                    "https://mall.example/prod-api/appdealer/api/eb/order/getmateriacorellist", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String responseMsg) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The reply is parsed twice: first as BaseResponse to read status and
                            // message, then, only when status is 0, as MaterialListResponse for
                            // the rows.
                            BaseResponse baseResponse = new Gson().fromJson(responseMsg, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                MaterialListResponse resposne = new Gson().fromJson(responseMsg, MaterialListResponse.class);
                                // A null data array leaves the current rows unchanged; otherwise
                                // the rows are replaced wholesale.
                                if (resposne.getData() != null) {
                                    data.clear();
                                    data.addAll(resposne.getData());
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any non-zero status shows the server message; appending "" turns
                                // a null message into the text "null".
                                Toast.makeText(AddBagMaterialActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(AddBagMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed filter reloads; backing out of the filter screen gives no RESULT_OK and
        // the list is left as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_search:
                // The trimmed text replaces the stored term, and load reads it when autoRefresh
                // fires.
                search = editContent.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editContent, this);
                refreshLayout.autoRefresh();
                break;
            case R.id.btnFilter:
                // Puts this screen's query into the shared holder before starting the filter
                // screen, which takes it from there.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, AddBagMaterialFilterActivity.class), REQUEST_CODE_FILTER);
                break;
            case R.id.btnSubmit:
                save();
                break;
        }
    }

    /**
     * The selection is returned through ModelSingle, not the result Intent, so the caller gets
     * RESULT_OK with no data and must read the list from the holder; with nothing ticked it
     * receives an empty list.
     */
    private void save() {
        setResult(RESULT_OK);
        ModelSingle.getInstance().setModel(selectlist);
        finish();
    }
}
