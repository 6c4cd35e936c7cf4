/*
 * Lets the user search a paged material list for one dealer and factory, mark materials, and
 * return them with prices. The dealer, transport mode and factory come from the launching Intent.
 * The refresh layout drives load for page 1 or the next page, and the query button reruns page 1
 * with the typed code and name filters. Tapping an unselected row first fetches its price, and the
 * material joins the selection only when that price is above zero; tapping a selected row removes
 * it. Submit hands the selection list to the caller through ModelSingle.
 */
package com.norlania.dealer.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MaterialUnitPriceResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderMaterialResponse;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNongziMaterialActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView btnQuery;

    private EditText editMaterialCode;
    private EditText editMaterialName;

    private TextView btnCancel;
    private TextView btnSubmit;

    private String dealerId;
    private String dealerName;
    private String transType;
    private String factoryID;
    private Dialog dialog;
    /**
     * Backing list given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<OrderMaterial> data = new ArrayList<>();
    /**
     * One-based page number sent as pageNum; load sets it to 1 or increments it before each
     * request.
     */
    private int page = 1;
    private ListView listView;
    private CommonAdapter<OrderMaterial> commonAdapter;
    private TextView txtMaterialNumber;
    private TextView txtMaterialName;
    /**
     * materialPic, bagWeight, brandName and matchEq are not assigned in this class, so load sends
     * each as an empty string while it is null.
     */
    private String materialPic;
    private String MaterialName;
    private String materialUnit;
    private TextView txtMeasureUnit;
    private TextView txtUnitPrice;
    private String bagWeight;
    private String xcpPrice;
    private String brandName;
    private String matchEq;
    /**
     * These start empty, so the first automatic load runs with no code or name filter. btnQuery
     * replaces them with the trimmed input.
     */
    private String materialCode = "";
    private String materialName = "";

    RefreshLayout refreshLayout;

    private static List<OrderMaterial> materData = new ArrayList<>();
    /**
     * Holds materials whose fetched price was above zero; its entries are objects taken from data,
     * and membership checks use List.contains and so OrderMaterial.equals. Selections are kept
     * when a new search replaces data.
     */
    private List<OrderMaterial> select=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nongzi_material);
        dealerId = getIntent().getStringExtra("dealerId");
        dealerName = getIntent().getStringExtra("dealerName");
        transType = getIntent().getStringExtra("transType");
        factoryID = getIntent().getStringExtra("factory");
        initBase();
        initView();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderMaterial>(AddNongziMaterialActivity.this, data, R.layout.item_nongzi_material) {
            @Override
            public void convert(ViewHolder holder, OrderMaterial item) {
                holder.setText(R.id.txtMaterialNumber, item.getMaterialCode() + "");
                holder.setText(R.id.txtMaterialName, item.getMaterialName() + "");
                // Both branches set the state because list rows are recycled; without the else, a
                // reused row would keep another item's check mark.
                if(select.contains(data.get(holder.getPosition()))){
                    holder.getView(R.id.check).setSelected(true);
                }else {
                    holder.getView(R.id.check).setSelected(false);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               final OrderMaterial material=data.get(position);
               // Deselecting is local and immediate, but selecting waits for the price request, so
               // the check appears only after it succeeds.
               if(select.contains(material)){
                   select.remove(material);
                   commonAdapter.notifyDataSetChanged();
               }else {
                   //获取价格
                   loadMaterialPrice(material);
               }
            }
        });
        // Runs after the listeners and the adapter are set up, so the automatic refresh reaches
        // load(false) and its rows have an adapter to notify.
        refreshLayout.autoRefresh();
    }

    /**
     * Builds an inner param object of search filters inside an outer envelope holding the client,
     * account, user type and a pageBean. It then wraps the envelope with MyHttpUtil.getEBApi for
     * the material-list path and posts it to the transfer endpoint. The page counter moves first:
     * after two load-mores page is 3, and any refresh or query sets it back to 1.
     */
    private void load(boolean isMore) {
        String user = UserSingle.getInstance().getUser(this).getSysUser().getUserName();
        if (isMore) {
            page++;
        } else {
            page = 1;
        }
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        String userType = UserSingle.getInstance().getUser(this).getSysUser().getUserType();
        try {
            param.put("client", "android");
            param.put("userAccount", user);
            // A missing user type is sent as "1".
            if (userType != null) {
                param.put("userType", "" + userType);
            } else {
                param.put("userType", "1");
            }

            obj.put("um_name", materialName);
            obj.put("um_code", materialCode);
            obj.put("um_eq", matchEq == null ? "" : matchEq);
            obj.put("um_pic", materialPic == null ? "" : materialPic);
            obj.put("um_brand", brandName == null ? "" : brandName);
            obj.put("um_class", "");
            obj.put("um_weight", "");
            obj.put("um_bag", bagWeight == null ? "" : bagWeight);
            obj.put("um_op_type", "6");
            obj.put("um_dealer_id", dealerId);
            obj.put("um_factory_id", factoryID);
            obj.put("um_ovat_flag", "0");
            param.put("param", obj);
            JSONObject pageBean = new JSONObject();
            pageBean.put("pageSize", Constant.LIMIT);
            pageBean.put("pageNum", page);
            param.put("pageBean", pageBean);
            param = MyHttpUtil.getEBApi(this, param, "/sdlapi/api/eb/material/getmateriallist");
            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://api.dealer-portal.example/prod-api/appdealer/api/transfer/invoke", param.toString()).
                    subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String s) {
                            // Both indicators are finished whichever one started the request,
                            // since this callback serves refresh and load-more alike.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 marks success; the same body is then parsed again as
                            // OrderMaterialResponse to read the rows. Any other status shows the
                            // server message.
                            if (response.getStatus() == 0) {
                                OrderMaterialResponse r = new Gson().fromJson(s, OrderMaterialResponse.class);
                                // Page 1 replaces the visible list and a later page is appended.
                                if (!isMore) {
                                    data.clear();
                                }
                                data.addAll(r.getData());
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(AddNongziMaterialActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(AddNongziMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // A JSON error is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true);
            }
        });
    }


    private void initView() {
        btnQuery = (TextView) findViewById(R.id.btnQuery);
        editMaterialCode = (EditText) findViewById(R.id.editMaterialCode);
        editMaterialName = (EditText) findViewById(R.id.editMaterialName);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnCancel = (TextView) findViewById(R.id.btnCancel);

        btnQuery.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Asks the price API for one material code under this dealer, transport mode and factory. A
     * progress dialog stays open until either callback dismisses it.
     */
    private void loadMaterialPrice(final OrderMaterial item) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("dealerId", dealerId);
            obj.put("tranMode", transType);
            obj.put("factory", factoryID);
            obj.put("materialCode", item.getMaterialCode());

            dialog = ProgressUtil.createDialog(this, "正在获取价格");
            dialog.show();

            JSONObject param = MyHttpUtil.getJsonObjWithLogin(this, obj);

            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://api.dealer-portal.example/prod-api/appdealer/api/eb/order/getmaterialprice", param.toString()).
                    subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                MaterialUnitPriceResponse r = new Gson().fromJson(s, MaterialUnitPriceResponse.class);
                                // A null data block ends the handling with no message and no
                                // selection.
                                if (r.getData() != null) {
                                    String price = r.getData().getNowPrice();
                                    // The row is found again by material code rather than by
                                    // identity, and only the first match is used. If another
                                    // search replaced the list in the meantime, a row with that
                                    // code in the new list is the one priced, and with no such row
                                    // nothing is added.
                                    for (OrderMaterial m : data) {
                                        if(m.getMaterialCode().equals(item.getMaterialCode())){
                                            // The price string is parsed as a float: "12.5" stores
                                            // the price and adds the row to the selection, while
                                            // "0" leaves it unselected and shows the response's
                                            // sapNote instead.
                                            if(Float.parseFloat(price)>0){
                                                m.setMaterialPrice(price);
                                                select.add(m);
                                                commonAdapter.notifyDataSetChanged();
                                            }else {
                                                Toast.makeText(AddNongziMaterialActivity.this, "" + r.getData().getSapNote(), Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        }
                                    }

                                }
                            } else {
                                Toast.makeText(AddNongziMaterialActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(AddNongziMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnQuery:
                // The filters are trimmed and kept in fields, so later load-more pages reuse them;
                // the query always restarts at page 1.
                materialCode = editMaterialCode.getText().toString().trim();
                materialName = editMaterialName.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editMaterialCode, this);
                load(false);
                break;
            case R.id.btnSubmit:
                if(select.size()==0){
                    Toast.makeText(this, "请至少选择一项物料", Toast.LENGTH_SHORT).show();
                }else {
                    // setResult carries no Intent, so ModelSingle is the only channel for the
                    // selected list and must be set before finish.
                    setResult(Activity.RESULT_OK);
                    ModelSingle.getInstance().setModel(select);
                    finish();
                }
                break;
        }
    }
}
