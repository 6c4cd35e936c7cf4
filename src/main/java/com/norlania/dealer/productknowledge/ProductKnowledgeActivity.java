/*
 * Lets a dealer browse materials through a list of material classes loaded from a dictionary
 * request, a grid of materials for the chosen class, a brand picker and a name search box.
 * onCreate wires the refresh layout before initList, because the class request's reply calls
 * autoRefresh, and that reply also builds the grid adapter through initGrid. Every refresh or
 * load-more runs loadMaterial, which sends the current class, brand value, trimmed search text and
 * page number, and fills the list field that the grid adapter reads. Tapping a class resets the
 * brand and reloads; tapping a grid cell opens ProductInfoActivity with that material's code and
 * image.
 */
package com.norlania.dealer.productknowledge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DataDictionaryResponse;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderMaterialResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductKnowledgeActivity extends BaseAppActivity {

    private TextView btnOrig, btnSearch;
    private EditText editName;
    private ListView listView;
    private GridView grid;
    /**
     * Material classes shown in the left list; the same list object is handed to MyAdapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<DataDictionary> data = new ArrayList<>();
    /**
     * Materials shown in the grid, shared by reference with the grid adapter; loadMaterial clears
     * or appends to it and then notifies that adapter.
     */
    private List<OrderMaterial> list = new ArrayList<>();
    private com.norlania.dealer.productknowledge.MyAdapter<DataDictionary> adapter;
    private RefreshLayout refreshLayout;
    /**
     * One-based number of the last material page asked for; reset to 1 on refresh and stepped back
     * when a load-more fails.
     */
    private int page = 1;
    private CommonAdapter<OrderMaterial> orderMaterialCommonAdapter;
    private User user;
    /**
     * Current filters sent with each material request: origKey is a brand dictionary value and
     * materialClass a class dictionary value; either may be null.
     */
    private String origKey, materialClass;
    private RequestOptions requestOptions;
    /**
     * Index into data of the highlighted class; also used to pick materialClass once the class
     * list arrives.
     */
    public int selectItem = 0;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_knowledge);
        // Created once and reused by loadBrand, which shows it before each brand request.
        dialog = ProgressUtil.createDialog(this, "正在加载");
        user = UserSingle.getInstance().getUser(this);

        requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_img);
        requestOptions.error(R.mipmap.default_img);

        initBase();
        // Must come before initList, because the reply to the class request calls
        // refreshLayout.autoRefresh.
        initRefreshLayout();
        initList();

        btnOrig = findViewById(R.id.btn_orig);
        btnSearch = findViewById(R.id.btn_search);
        editName = findViewById(R.id.edit_name);
        btnOrig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadBrand();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search goes through the refresh layout, so its listener runs loadMaterial(false)
                // with the text now in editName and starts again at page 1.
                refreshLayout.autoRefresh();
            }
        });


    }

    private void initList() {
        // The reply to load() calls adapter.notifyDataSetChanged, so it depends on adapter being
        // assigned below before that reply is handled.
        load();

        listView = findViewById(R.id.list);
        adapter = new com.norlania.dealer.productknowledge.MyAdapter<DataDictionary>(this, data,
                R.layout.item_product_knowledge) {

            @Override
            public void convert(ViewHolder holder, DataDictionary item) {
                holder.setText(R.id.text, item.getKey());
            }

        };
        // MyAdapter paints the row at curItem white and the others grey, so the current index must
        // be passed in here and after every tap.
        adapter.setCurItem(selectItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Changing class clears the brand filter and the button label, then a refresh
                // reloads page 1 for the new class.
                selectItem = position;
                adapter.setCurItem(selectItem);
                adapter.notifyDataSetChanged();
                btnOrig.setText("请选择品牌");
                origKey = null;
                materialClass = data.get(selectItem).getValue();
                refreshLayout.autoRefresh();
            }
        });
    }

    private void load() {
        JSONObject jo = new JSONObject();
        try {
            // Asks for the dictionary of material classes; each entry's key is shown in the list
            // and its value is sent as materialClass.
            jo.put("type", "eb_material_class");
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jo);
            DataManager dm = new DataManager(this);
            String url = "https://portal.example/prod-api/appdealer/api/dict/get_DictList";
            dm.loadPostJsonInfoWithJson(url, jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String result) {
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                DataDictionaryResponse response = new Gson().fromJson(result, DataDictionaryResponse.class);
                                if (response.getData() != null) {
                                    data.clear();
                                    data.addAll(response.getData());
                                    adapter.notifyDataSetChanged();
                                    // The guard avoids indexing an empty list; with no classes,
                                    // materialClass keeps its previous value, null on the first
                                    // load.
                                    if (!data.isEmpty()) {
                                        materialClass = data.get(selectItem).getValue();
                                    }
                                    // Starts the first material load for the selected class, then
                                    // builds the grid adapter that loadMaterial's reply notifies.
                                    refreshLayout.autoRefresh();
                                    initGrid();
                                }

                            } else {
                                Toast.makeText(ProductKnowledgeActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(ProductKnowledgeActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadMaterial(final boolean loadMore) {
        // Example: with pages 1 and 2 shown, load-more sets page to 3, and requestedPage keeps 3
        // for this request's callbacks even if a refresh meanwhile sets page back to 1.
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // Lets the callbacks tell whether a later request has changed page; a failed load-more is
        // rolled back only while page still equals this request's number.
        final int requestedPage = page;
        JSONObject jo = new JSONObject();
        try {
            jo.put("dealerId", user.getSysUser().getDealer());
            jo.put("materialClass", materialClass);
            // JSONObject.put with a null value removes the key, so with no brand or class chosen
            // that filter is left out of the request.
            jo.put("brandId", origKey);
            jo.put("materialName", editName.getText().toString().trim());
            jo.put("page.pageNo", page);
            // Fixed page size of 12 materials per request.
            jo.put("page.pageSize", 12);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jo);
            DataManager dm = new DataManager(this);
            String url = "https://portal.example/prod-api/appdealer/api/material/getMaterialList";
            dm.loadPostJsonInfoWithJson(url, jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String result) {
                            // Both are finished because the same callback serves refresh and
                            // load-more.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                OrderMaterialResponse response = new Gson().fromJson(result, OrderMaterialResponse.class);
                                if (response.getData() != null) {
                                    // Load-more appends only when the response carries page info
                                    // for the page last asked for. A refresh replaces the
                                    // list in place, keeping the reference shared with the grid
                                    // adapter.
                                    if (loadMore) {
                                        if (response.getPage() != null) {
                                            if (response.getPage().getPageNo() == page) {
                                                list.addAll(response.getData());
                                            } else if (page == requestedPage) {
                                                // The reply was for a different page number, so the
                                                // counter steps back and the next load-more asks for
                                                // the same page again; e.g. asking for 3 and getting
                                                // pageNo 2 leaves page at 2.
                                                page--;
                                            }
                                        }
                                    } else {
                                        list.clear();
                                        list.addAll(response.getData());
                                    }
                                    // Called even when a load-more reply was not appended; it
                                    // redraws the grid from list.
                                    orderMaterialCommonAdapter.notifyDataSetChanged();
                                }

                            } else {
                                Toast.makeText(ProductKnowledgeActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Undoes this load-more's increment so the next attempt retries the
                            // same page; skipped when a later request has already moved page.
                            if (loadMore && page == requestedPage) {
                                page--;
                            }
                            Toast.makeText(ProductKnowledgeActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initGrid() {
        grid = findViewById(R.id.grid);
        orderMaterialCommonAdapter = new CommonAdapter<OrderMaterial>(this, list, R.layout.item_product_short) {
            @Override
            public void convert(ViewHolder holder, OrderMaterial item) {
                ImageView imageView = holder.getConvertView().findViewById(R.id.image);
                // Each cell loads its picture with the shared Glide options, so pending or failed
                // images show the default image.
                Glide.with(ProductKnowledgeActivity.this).setDefaultRequestOptions(requestOptions).load(item.getLargerUrl()).into(imageView);
                holder.setText(R.id.name, item.getMaterialName());
            }
        };
        grid.setAdapter(orderMaterialCommonAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match list indices because the adapter was built on this same
                // list object.
                OrderMaterial orderMaterial = list.get(position);
                startActivity(new Intent(ProductKnowledgeActivity.this, ProductInfoActivity.class)
                        .putExtra("materialCode", orderMaterial.getMaterialCode()).putExtra("materialPic",
                                orderMaterial.getLargerUrl()));
            }
        });
    }

    private void loadBrand() {
        JSONObject jo = new JSONObject();
        // Shown before the request and dismissed in both callbacks.
        dialog.show();
        try {
            // Asks for the brand dictionary; the reply goes to openBrand, which shows a picker
            // instead of storing the list.
            jo.put("type", "crm_brand");
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jo);
            DataManager dm = new DataManager(this);
            String url = "https://portal.example/prod-api/appdealer/api/dict/get_DictList";
            dm.loadPostJsonInfoWithJson(url, jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                DataDictionaryResponse response = new Gson().fromJson(result, DataDictionaryResponse.class);
                                if (response.getData() != null) {
                                    openBrand(response.getData());
                                }

                            } else {
                                Toast.makeText(ProductKnowledgeActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(ProductKnowledgeActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openBrand(final List<DataDictionary> dataBrand) {
        final List<String> items = new ArrayList<>();
        // Picker labels are the dictionary keys, built in the same order as dataBrand so the
        // picked index maps back to its entry.
        for (DataDictionary dd : dataBrand) {
            items.add(dd.getKey());
        }
        // 创建弹出器
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        // Picking a brand only stores the filter and updates the label; the grid
                        // reloads with it on the next refresh, such as a search tap, while a class
                        // tap clears it.
                        DataDictionary dd = dataBrand.get(options1);
                        btnOrig.setText(dd.getKey());
                        origKey = dd.getValue();

                    }

                })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        // 设置数据
        pvNoLinkOptions.setPicker(items);
        pvNoLinkOptions.show();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down and autoRefresh both land here and reload from page 1.
                loadMaterial(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Swipe-up asks for the next page, which is appended to the list.
                loadMaterial(true);
            }
        });

    }
}
