/*
 * Lets a dealer browse a paged material list from the server, narrow it with typed search fields,
 * sort buttons and a separate filter screen, and pick up to seven rows, each of which must first
 * get a positive unit price from a second request. The buttons copy the search text and a sort key
 * into fields and call autoRefresh, which fires load(false) to rebuild data from page 1. Scrolling
 * to the end fires load(true), which appends the next page. A row tap either drops the row from
 * select or calls loadMaterialPrice, which adds the matching row from data once a price arrives.
 * The filter model goes to the filter screen through ModelSingle, and on OK the select list is
 * handed back the same way before the activity finishes with RESULT_OK.
 */
package com.norlania.dealer.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MaterialUnitPriceResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderMaterialResponse;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHuafeiMaterialActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Request code for the filter screen; onActivityResult reloads the list only for this code
     * with RESULT_OK.
     */
    private static final int REQUST_CODE_FILTER = 1001;
    private TextView txtMaterialName;
    private TextView txtMeasureUnit;
    private TextView txtUnitPrice;
    private TextView txtWeight;
    private String dealerId;
    private String dealerName;
    private ListView listView;
    private TextView btnQuery;
    /**
     * Sent as the "sort" parameter. It starts at "1", and the buttons set "2", "3" or one of two
     * text values. When it is "2" the hot markers are never shown.
     */
    private String materialSort = "1";
    /**
     * Cleared at the start of every load and set once a response page holds 10 or more rows. While
     * set, and unless materialSort is "2", the first five list positions show the hot icon.
     */
    private boolean hotLock = false;
    private EditText editMaterialCode;
    private EditText editMaterialName;
    private EditText editMaterialEq;
    private EditText editMaterialPic;
    /**
     * These four search terms are copied from the edit fields only when a sort or query button is
     * pressed. Until then they are empty strings, and every load, including load-more, sends their
     * last captured values.
     */
    private String materialCode = "";
    private String materialName = "";
    private String materialEq = "";
    private String materialPic = "";
    private CommonAdapter<OrderMaterial> commonAdapter;
    /**
     * Backing list of the adapter. A refresh clears and refills it, and a load-more appends to it.
     */
    private List<OrderMaterial> data = new ArrayList<>();
    /**
     * Rows the user has picked, limited to seven by the item click handler. It holds the same
     * objects as data, and the adapter marks a row checked when List.contains finds it here.
     */
    private List<OrderMaterial> select = new ArrayList<>();
    RefreshLayout refreshLayout;
    /**
     * 1-based page number. It is moved before each request and stepped back when a load-more
     * fails.
     */
    private int page = 1;
    RequestOptions requestOptions;
    private OrderSingle orderSingle;
    private String transType;
    private String MaterialName;
    private String materialUnit;
    private String bagWeight;
    private String matchEq;
    private String xcpPrice;
    private String factoryID;
    private String ovat;
    private String brandName; // 品牌名称
    /**
     * Holds the class, brand, content and bag weight choices that load sends. Each choice is sent
     * as an empty string when it is null.
     */
    public BaseQueryModel query;
    private TextView new_product;
    private TextView center_product;
    private TextView btn_jzf;
    private TextView btn_tf;
    private Dialog dialog;

    /**
     * Intent extras are read before initList because initList ends in autoRefresh, and the
     * resulting load sends dealerId, factoryID and ovat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_huafei_material);
        query = new BaseQueryModel();
        // Glide options used for list thumbnails, with the grey default image as placeholder and
        // as error image.
        requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.drawable.default_img_grey);
        requestOptions.error(R.drawable.default_img_grey);
        dealerId = getIntent().getStringExtra("dealerId");
        dealerName = getIntent().getStringExtra("dealerName");
        transType = getIntent().getStringExtra("transType");
        factoryID = getIntent().getStringExtra("factory");
        ovat = getIntent().getStringExtra("ovat");
        initBase();
        initView();
        initList();
    }

    /**
     * The query button keeps the current materialSort, and each of the other four buttons first
     * replaces it. Every handler then captures all four search fields, hides the keyboard and
     * triggers a page-1 reload.
     */
    private void initView() {
        orderSingle = OrderSingle.getInstance();
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.huafei_filter).setOnClickListener(this);
        // Re-runs the search with whatever sort key was last chosen, starting as "1".
        btnQuery = (TextView) findViewById(R.id.btnQuery);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialCode = AddHuafeiMaterialActivity.this.editMaterialCode.getText().toString().trim();
                materialName = AddHuafeiMaterialActivity.this.editMaterialName.getText().toString().trim();
                materialEq = AddHuafeiMaterialActivity.this.editMaterialEq.getText().toString().trim();
                materialPic = AddHuafeiMaterialActivity.this.editMaterialPic.getText().toString().trim();
                DeviceUtil.hideKeyBoard(AddHuafeiMaterialActivity.this.editMaterialCode, AddHuafeiMaterialActivity.this);
                refreshLayout.autoRefresh();
            }
        });
        new_product = (TextView) findViewById(R.id.new_product);
        new_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoRefresh goes through the refresh listener to load(false), so the new sort
                // key is sent with page 1.
                materialSort = "2";
                materialCode = AddHuafeiMaterialActivity.this.editMaterialCode.getText().toString().trim();
                materialName = AddHuafeiMaterialActivity.this.editMaterialName.getText().toString().trim();
                materialEq = AddHuafeiMaterialActivity.this.editMaterialEq.getText().toString().trim();
                materialPic = AddHuafeiMaterialActivity.this.editMaterialPic.getText().toString().trim();
                DeviceUtil.hideKeyBoard(AddHuafeiMaterialActivity.this.editMaterialCode, AddHuafeiMaterialActivity.this);
                refreshLayout.autoRefresh();
            }
        });
        center_product = (TextView) findViewById(R.id.center_product);
        center_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialSort = "3";
                materialCode = AddHuafeiMaterialActivity.this.editMaterialCode.getText().toString().trim();
                materialName = AddHuafeiMaterialActivity.this.editMaterialName.getText().toString().trim();
                materialEq = AddHuafeiMaterialActivity.this.editMaterialEq.getText().toString().trim();
                materialPic = AddHuafeiMaterialActivity.this.editMaterialPic.getText().toString().trim();
                DeviceUtil.hideKeyBoard(AddHuafeiMaterialActivity.this.editMaterialCode, AddHuafeiMaterialActivity.this);
                refreshLayout.autoRefresh();
            }
        });
        btn_jzf = (TextView) findViewById(R.id.btn_jzf);
        btn_jzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialSort = "经作肥";
                materialCode = AddHuafeiMaterialActivity.this.editMaterialCode.getText().toString().trim();
                materialName = AddHuafeiMaterialActivity.this.editMaterialName.getText().toString().trim();
                materialEq = AddHuafeiMaterialActivity.this.editMaterialEq.getText().toString().trim();
                materialPic = AddHuafeiMaterialActivity.this.editMaterialPic.getText().toString().trim();
                DeviceUtil.hideKeyBoard(AddHuafeiMaterialActivity.this.editMaterialCode, AddHuafeiMaterialActivity.this);
                refreshLayout.autoRefresh();
            }
        });
        btn_tf = (TextView) findViewById(R.id.btn_tf);
        btn_tf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialSort = "特肥";
                materialCode = AddHuafeiMaterialActivity.this.editMaterialCode.getText().toString().trim();
                materialName = AddHuafeiMaterialActivity.this.editMaterialName.getText().toString().trim();
                materialEq = AddHuafeiMaterialActivity.this.editMaterialEq.getText().toString().trim();
                materialPic = AddHuafeiMaterialActivity.this.editMaterialPic.getText().toString().trim();
                DeviceUtil.hideKeyBoard(AddHuafeiMaterialActivity.this.editMaterialCode, AddHuafeiMaterialActivity.this);
                refreshLayout.autoRefresh();

            }
        });
        // The edit fields are looked up after the listeners are attached. This order works because
        // the listeners read them only when clicked.
        editMaterialCode = (EditText) findViewById(R.id.editMaterialCode);
        editMaterialName = (EditText) findViewById(R.id.editMaterialName);
        editMaterialEq = (EditText) findViewById(R.id.editMaterialEq);
        editMaterialPic = (EditText) findViewById(R.id.editMaterialPic);

    }

    /**
     * initRefreshLayout runs first because the final autoRefresh call and every load callback use
     * refreshLayout.
     */
    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderMaterial>(this, data, R.layout.item_huafei_material_list) {
            @Override
            public void convert(ViewHolder helper, OrderMaterial item) {
                helper.setText(R.id.materialCode, item.getMaterialCode() + "");
                helper.setText(R.id.brandName, item.getBrandName() + "");
                helper.setText(R.id.txtMaterialName, item.getMaterialName() + "");
                helper.setText(R.id.materialUnit, item.getMaterialUnit() + "");
                ImageView imageView = helper.getConvertView().findViewById(R.id.materialPic);
                // With no thumbnail URL, clearing Glide on the view cancels any pending load for a
                // recycled row before the default image is set.
                if (item.getSmallUrl() != null && item.getSmallUrl().length() > 0) {
                    Glide.with(AddHuafeiMaterialActivity.this).setDefaultRequestOptions(requestOptions).load(item.getSmallUrl()).into(imageView);
                } else {
                    Glide.with(AddHuafeiMaterialActivity.this).clear(imageView);
                    imageView.setImageResource(R.drawable.default_img_grey);
                }
                helper.setText(R.id.bagWeight, "" + item.getBagWeight());
                // A coreFlag of "0" shows the core marker, and any other value, including null,
                // hides it.
                if ("0".equals(item.getCoreFlag())) {
                    helper.setVisible(R.id.core, true);
                } else {
                    helper.setVisible(R.id.core, false);
                }
                // Example: with sort "1" and a 20-row reply, hotLock is true, so positions 0 to 4
                // get the hot icon and 5 onward do not. A reply of 9 rows shows none.
                if (hotLock) {
                    if (!"2".equals(materialSort)) {
                        if (helper.getPosition() < 5) {
                            helper.setVisible(R.id.img_hot, true);
                        } else {
                            helper.setVisible(R.id.img_hot, false);
                        }
                    } else {
                        helper.setVisible(R.id.img_hot, false);
                    }
                } else {
                    helper.setVisible(R.id.img_hot, false);
                }
                if (item.getType() != null && item.getType().length() > 0) {
                    helper.setVisible(R.id.type, true);
                    helper.setText(R.id.type, "【" + item.getType() + "】");
                } else {
                    helper.setVisible(R.id.type, false);
                }

                // The check state is taken from select by list position, so it follows the current
                // contents of data.
                if (select.contains(data.get(helper.getPosition()))) {
                    helper.getView(R.id.check).setSelected(true);
                } else {
                    helper.getView(R.id.check).setSelected(false);
                }
            }

        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a selected row removes it at once. A tap on an unselected row only
                // starts the price request, and the row is added later in its callback.
                final OrderMaterial item = data.get(position);
                if (select.contains(item)) {
                    select.remove(item);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    // The seven-row cap is checked when the tap happens, against the rows already
                    // in select.
                    if (select.size() < 7) {
                        loadMaterialPrice(item);
                    } else {
                        ToastUtils.showLong("订单物料不能超过7行");
                    }
                }
            }
        });
        refreshLayout.autoRefresh();// 自动刷新
    }

    /**
     * Loads one page and either replaces data (more false) or appends to it (more true). The
     * request page number is changed before the call and rolled back on failure.
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // The requested page is remembered so a callback can tell whether a later refresh has
        // already reset page. Example: a load-more asks for 3 and a refresh sets page to 1 in the
        // meantime. A mismatched reply then leaves page at 1 instead of lowering it to 0.
        final int requestPage = page;
        hotLock = false;
        JSONObject params = new JSONObject();
        try {
            params.put("materialCode", materialCode);
            params.put("materialName", materialName);
            params.put("matchEq", materialEq);
            params.put("materialPic", materialPic);
            params.put("sort", materialSort);
            // Filter values from query. An unset filter is sent as an empty string, not left out.
            params.put("materialClass", query.materialClass == null ? "" : query.materialClass.getValue());
            params.put("brandId", query.brand == null ? "" : query.brand.getValue());
            params.put("contentsWeight", query.contains == null ? "" : query.contains.getValue());
            params.put("bagWeight", query.bagWeight == null ? "" : query.bagWeight.getValue());
            params.put("um_op_type", "2");
            params.put("dealerId", dealerId);
            params.put("factory", factoryID);
            params.put("ovat", ovat);
            // Page size comes from Constant.LIMIT, and the page number is the value already moved
            // above.
            params.put("page.pageSize", Constant.LIMIT);
            params.put("page.pageNo", page);
            // The parameters go through MyHttpUtil.getJsonObjWithLogin, and its result is the body
            // that is posted.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);
            new DataManager(this).loadPostJsonInfoWithJson("https://shop.example/prod-api/appdealer/api/eb/order/getmateriacorellist", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String o) {
                    // Both indicators are stopped whichever way the reply turns out, because the
                    // same callback serves refresh and load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The reply is parsed once as BaseResponse to read status and message, then
                    // again as OrderMaterialResponse to get the rows.
                    BaseResponse baseResponse = new Gson().fromJson(o, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        OrderMaterialResponse orderMaterialResponse = new Gson().fromJson(o, OrderMaterialResponse.class);
                        if (orderMaterialResponse.getData() != null) {
                            if (more) {
                                // A load-more page is appended only when the server echoes the
                                // page number just requested, so a reply that doesn't match, or
                                // has no page info, adds nothing and steps page back.
                                if (orderMaterialResponse.getPage() != null && page == orderMaterialResponse.getPage().getPageNo()) {
                                    data.addAll(orderMaterialResponse.getData());
                                } else if (page == requestPage) {
                                    page--;
                                }
                            } else {
                                data.clear();
                                data.addAll(orderMaterialResponse.getData());
                            }
                            // hotLock depends only on the size of the page just received. A
                            // load-more page of 10 or more rows keeps the first five rows of the
                            // whole list marked.
                            if (orderMaterialResponse.getData().size() >= 10) {
                                hotLock = true;
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero status on a load-more undoes the page increment, so the next
                        // scroll asks for the same page again.
                        if (more) {
                            page--;
                        }
                        Toast.makeText(AddHuafeiMaterialActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // Transport errors roll back a load-more page the same way. The list is left
                    // as it was.
                    if (more) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(AddHuafeiMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            e.printStackTrace();
        }
    }


    /**
     * A pull or autoRefresh calls load(false), and reaching the list end calls load(true). Both go
     * through the same load method and its page handling.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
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

    /**
     * Only a RESULT_OK return from the filter screen triggers a reload, which sends the values
     * then held in query. A cancelled filter leaves the list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUST_CODE_FILTER) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // OK refuses an empty selection. Otherwise it hands select over through ModelSingle, and
        // the result intent itself carries no data.
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                if (select.size() == 0) {
                    Toast.makeText(this, "请至少选择一项物料", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(select);
                finish();
                break;
            case R.id.huafei_filter:
                // The shared query object is placed in ModelSingle before the filter screen
                // starts.
                ModelSingle.getInstance().setModel(query);
                Intent filter = new Intent(this, AddHuafeiMaterialFilterActivity.class);
                startActivityForResult(filter, REQUST_CODE_FILTER);
                break;
        }
    }

    // 获取单位产品的单价
    private void loadMaterialPrice(final OrderMaterial item) {
        // Asks the server for one material's price for this dealer, transport mode and factory. A
        // modal progress dialog stays up until either callback dismisses it.
        JSONObject params = new JSONObject();
        try {
            params.put("dealerId", dealerId);
            params.put("tranMode", transType);
            params.put("factory", factoryID);
            params.put("materialCode", item.getMaterialCode());
            dialog = ProgressUtil.createDialog(this, "正在获取价格");
            dialog.show();
            final JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);
            new DataManager(this).loadPostJsonInfoWithJson("https://shop.example/prod-api/appdealer/api/eb/order/getmaterialprice", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String o) {
                    // The dialog is dismissed before parsing, so it closes on every status the
                    // reply can carry.
                    dialog.dismiss();
                    // As in load, a generic parse reads the status and a second typed parse reads
                    // the price data.
                    BaseResponse baseResponse = new Gson().fromJson(o, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MaterialUnitPriceResponse resp = new Gson().fromJson(o, MaterialUnitPriceResponse.class);
                        if (resp.getData() != null) {
                            String price = resp.getData().getNowPrice();
                            String loggrNum = resp.getData().getLoggrNum();
                            String loggrName = resp.getData().getLoggrName();
                            String loggr = resp.getData().getLoggr();
                            String boundFlag = resp.getData().getBoundFlag();
                            // Finds the row by material code in the current list; if a refresh has
                            // removed that code since the tap, nothing is selected. Only the first
                            // match is handled.
                            for (OrderMaterial material : data) {
                                if (material.getMaterialCode().equals(item.getMaterialCode())) {
                                    // The price string is parsed as a float. For example, "12.5"
                                    // selects the row, while "0" or a negative value shows the
                                    // server's SAP note and leaves the row unselected.
                                    if (Float.parseFloat(price) > 0) {
                                        material.setMaterialPrice(price);
                                        material.setLoggrNum(loggrNum);
                                        material.setLoggrName(loggrName);
                                        material.setLoggr(loggr);
                                        material.setBoundFlag(boundFlag);
                                        // The matching row in data goes into select, with the
                                        // price and logistics fields written onto it.
                                        // 
                                        select.add(material);
                                        commonAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(AddHuafeiMaterialActivity.this, resp.getData().getSapNote() + "", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                            }
                        } else {
                            // A successful status with no data is reported as an unmaintained
                            // price, and nothing is selected.
                            ToastUtils.showShort("物料价格未维护，无法添加");
                        }
                    } else {
                        // A non-zero status shows the server message, and select is unchanged.
                        Toast.makeText(AddHuafeiMaterialActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // On a transport error the dialog is closed and a generic server-error toast
                    // is shown, and the row stays unselected.
                    dialog.dismiss();
                    super.onError(t);
                    Toast.makeText(AddHuafeiMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
