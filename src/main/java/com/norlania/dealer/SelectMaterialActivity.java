/*
 * Lets the user search a brand's sales materials and pick one, returning it to the caller. Four
 * text boxes are read only when Query is tapped, while material class, contents weight and bag
 * weight are each picked in SelectDataDictionaryActivity and stored in query by onActivityResult.
 * load sends all of these, plus the page number, as one paged request and fills data, which backs
 * the adapter. Tapping a row puts that material into ModelSingle, sets RESULT_OK and finishes. The
 * text fields and query must be set before load runs, since refresh and load-more both reuse them.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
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

public class SelectMaterialActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * One request code per dictionary picker, so onActivityResult knows which filter the returned
     * DataDictionary belongs to.
     */
    private static final int REQUEST_CODE_SELECT_MATERIAL_CLASS = 1002;
    private static final int REQUEST_CODE_SELECT_CONTAINS = 1003;
    private static final int REQUEST_CODE_SELECT_BAG_WEIGHT = 1004;

    private TextView txtMaterialClass;
    private TextView txtContains;
    private TextView txtBagWeight;

    private EditText editMaterialCode;
    private EditText editMaterialName;
    private EditText editMaterialEq;
    private EditText editMaterialPic;

    private LinearLayout btnMaterialClass;
    private LinearLayout btnContains;
    private LinearLayout btnBagWeight;

    private TextView btnQuery;
    private TextView btnReset;

    private String brandId;
    private OrderSingle orderSingle;
    private CommonAdapter<OrderMaterial> commonAdapter;

    /**
     * Filter texts captured on Query taps; they start empty, so the first automatic load sends ""
     * for each.
     */
    private String materialCode = "";
    private String materialName = "";
    private String materialEq = "";
    private String materialPic = "";

    private static final int REQUST_CODE_FILTER = 1001;

    private ListView listView;
    RefreshLayout refreshLayout;

    /**
     * Backs the adapter; row positions index straight into it.
     */
    private List<OrderMaterial> data = new ArrayList<>();

    /**
     * Each dictionary filter is null until picked, and Reset sets it back to null.
     */
    public BaseQueryModel query; // 查询条件

    private int page = 1;

    RequestOptions requestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_material);
        // Created before initList, because the autoRefresh there calls load, which reads query's
        // fields at once.
        query = new BaseQueryModel();

        // Sent on every request as brandId; a missing extra leaves it null.
        brandId = getIntent().getStringExtra("brandId");

        // One option set shared by every row's image load, giving the grey drawable both while
        // loading and on failure.
        requestOptions = new RequestOptions()
                .fitCenter();
        requestOptions.placeholder(R.drawable.default_img_grey);
        requestOptions.error(R.drawable.default_img_grey);

        initBase();
        initView();
        initList();

    }

    private void initView() {
        orderSingle = OrderSingle.getInstance();

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        btnQuery = findViewById(R.id.btnQuery);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter text is captured here only, so a later pull-down refresh or load-more
                // reuses the values from the last Query tap.
                materialCode = editMaterialCode.getText().toString().trim();
                materialName = editMaterialName.getText().toString().trim();
                materialEq = editMaterialEq.getText().toString().trim();
                materialPic = editMaterialPic.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editMaterialCode, SelectMaterialActivity.this);
                // Query always asks for page 1, replacing the list instead of appending to it.
                load(false);
            }
        });

        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset empties the boxes and the three dictionary filters but neither the
                // captured strings nor the list; both change only on the next Query tap.
                editMaterialCode.setText("");
                editMaterialName.setText("");
                editMaterialEq.setText("");
                editMaterialPic.setText("");
                txtMaterialClass.setText("");
                txtContains.setText("");
                txtBagWeight.setText("");
                query.materialClass = null;
                query.contains = null;
                query.bagWeight = null;
            }
        });

        txtMaterialClass = findViewById(R.id.txtMaterialClass);
        txtContains = findViewById(R.id.txtContains);
        txtBagWeight = findViewById(R.id.txtBagWeight);

        editMaterialCode = findViewById(R.id.editMaterialCode);
        editMaterialName = findViewById(R.id.editMaterialName);
        editMaterialEq = findViewById(R.id.editMaterialEq);
        editMaterialPic = findViewById(R.id.editMaterialPic);

        btnMaterialClass = findViewById(R.id.btnMaterialClass);
        btnContains = findViewById(R.id.btnContains);
        btnBagWeight = findViewById(R.id.btnBagWeight);

        btnMaterialClass.setOnClickListener(this);
        btnContains.setOnClickListener(this);
        btnBagWeight.setOnClickListener(this);

    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // Rows are drawn from data; each value is prefixed with "" so a null field shows as the
        // text "null" rather than failing.
        commonAdapter = new CommonAdapter<OrderMaterial>(this, data, R.layout.item_huafei_material_list) {
            @Override
            public void convert(ViewHolder holder, OrderMaterial orderMaterial) {
                holder.setText(R.id.materialCode, "" + orderMaterial.getMaterialCode());
                holder.setText(R.id.txtMaterialName, "" + orderMaterial.getMaterialName());
                holder.setText(R.id.materialUnit, "" + orderMaterial.getMaterialUnit());

                ImageView imageView = holder.getConvertView().findViewById(R.id.materialPic);
                // An image request is made only for a non-empty small URL.
                if (orderMaterial.getSmallUrl() != null && orderMaterial.getSmallUrl().length() > 0) {
                    Glide.with(SelectMaterialActivity.this).setDefaultRequestOptions(requestOptions).load(orderMaterial.getSmallUrl()).into(imageView);
                }
                holder.setText(R.id.bagWeight, "" + orderMaterial.getBagWeight());
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, as the adapter is built on data with no filtered
                // copy.
                OrderMaterial orderMaterial = data.get(position);
                // The material is in ModelSingle before finish, so the caller can read it in
                // onActivityResult on RESULT_OK.
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(orderMaterial);
                finish();
            }
        });
        // Fires the refresh listener, which calls load(false), so the screen opens with page 1.
        refreshLayout.autoRefresh();
    }

    private void load(final boolean more) {

        // Trace: the opening refresh sends page 1, two load-mores send 2 then 3, and a pull-down
        // or Query sends 1 again.
        if (more) {
            page++;
        } else {
            page = 1;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("materialCode", materialCode);
            object.put("materialName", materialName);
            object.put("matchEq", materialEq);
            object.put("materialPic", materialPic);
            object.put("brandId", brandId);
            // Paging keys use dotted names with Constant.LIMIT rows per page.
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);

            // Each dictionary filter sends its value when picked and "" otherwise, so the three
            // keys are always present.
            if (query.materialClass != null)
                object.put("materialClass", query.materialClass.getValue());
            else
                object.put("materialClass", "");
            if (query.contains != null)
                object.put("contentsWeight", query.contains.getValue());
            else
                object.put("contentsWeight", "");
            if (query.bagWeight != null)
                object.put("bagWeight", query.bagWeight.getValue());
            else
                object.put("bagWeight", "");

            // getJsonObjWithLogin builds the posted body from these filters.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/sales/material/list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    // Both indicators stop on any reply, so a failed status still ends the
                    // spinner.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Parsed twice: first for status and message, then as the typed material list
                    // only when status is 0.
                    BaseResponse result = new Gson().fromJson(response, BaseResponse.class);
                    if (result.getStatus() == 0) {
                        OrderMaterialResponse testListResponse = new Gson().fromJson(response, OrderMaterialResponse.class);
                        // Page 1 replaces the rows and a later page is appended, only when data is
                        // present. A success with null data leaves the previous rows on screen.
                        if (testListResponse.getData() != null) {
                            if (!more) {
                                data.clear();
                            }
                            data.addAll(testListResponse.getData());
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero status keeps the current rows and shows the server message.
                        Toast.makeText(SelectMaterialActivity.this, "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A transport failure also leaves the rows as they were.
                    Toast.makeText(SelectMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Every branch first requires RESULT_OK, so a dictionary picker closed without a
            // choice leaves its filter unchanged.
            if (requestCode == REQUST_CODE_FILTER) {
                refreshLayout.autoRefresh();
            }
            if (requestCode == REQUEST_CODE_SELECT_MATERIAL_CLASS) {
                // The cast relies on the dictionary screen having stored a DataDictionary in
                // ModelSingle; its key is shown and its value is what load sends.
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                query.materialClass = dataDictionary;
                txtMaterialClass.setText(dataDictionary.getKey());
            }
            if (requestCode == REQUEST_CODE_SELECT_CONTAINS) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                query.contains = dataDictionary;
                txtContains.setText(dataDictionary.getKey());
            }
            if (requestCode == REQUEST_CODE_SELECT_BAG_WEIGHT) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                query.bagWeight = dataDictionary;
                txtBagWeight.setText(dataDictionary.getKey());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnMaterialClass) {
            // The "type" extra selects which dictionary list the picker shows; the matching
            // request code routes the choice back.
            startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                    .putExtra("type", "eb_material_class"), REQUEST_CODE_SELECT_MATERIAL_CLASS);
        } else if (id == R.id.btnContains) {
            startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                    .putExtra("type", "eb_contents_weight"), REQUEST_CODE_SELECT_CONTAINS);
        } else if (id == R.id.btnBagWeight) {
            startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                    .putExtra("type", "eb_package_weight"), REQUEST_CODE_SELECT_BAG_WEIGHT);
        } else if (id == R.id.btn_cancel || id == R.id.btn_ok) {
            // Both buttons finish without setResult, so the caller receives RESULT_CANCELED and no
            // material.
            finish();
        }
    }
}
