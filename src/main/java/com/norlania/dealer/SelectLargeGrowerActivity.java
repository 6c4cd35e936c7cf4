/*
 * Lets the user pick one large grower for the dealer given in the "dealerId" extra, optionally
 * narrowed by the search box. The "type" extra decides which of two list endpoints is used.
 * Initial autoRefresh, pull, load-more and the search icon all call load, which posts paged filter
 * fields and merges or replaces the rows in the shared data list behind the adapter. page tracks
 * the last requested page and is rolled back when a load-more fails or returns a different page.
 * The tapped LargeGrower is passed to ModelSingle.setModel before finishing with RESULT_OK.
 */
package com.norlania.dealer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.LargeGrowerListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择大种植户
 */
public class SelectLargeGrowerActivity extends BaseAppActivity implements View.OnClickListener {
    private EditText		nameEt;

    private ListView              listView;

    private List<LargeGrower> data = new ArrayList<>();

    private CommonAdapter<LargeGrower> commonAdapter;

    /**
     * Holds the last requested page, starting at 1. A refresh resets it to 1, a load-more adds
     * one, and the failure paths take that step back.
     */
    private int      page = 1;

    RefreshLayout  refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_large_grower);
        initBase();
        initList();
    }

    private void initList(){
        // nameEt must be found before autoRefresh below starts a load that reads its text.
        nameEt =  findViewById(R.id.edit_name);
        initRefreshLayout();
        listView = this.findViewById(R.id.list);
        commonAdapter  = new CommonAdapter<LargeGrower>(this,data, R.layout.item_select_large_grower_list) {
            @Override
            public void convert(ViewHolder holder, LargeGrower width) {
                // Null fields are written as empty text, so a recycled row shows nothing for them.
                if (width.getBigfarmersPerson() != null){
                    holder.setText(R.id.contact, width.getBigfarmersPerson()+"");
                } else {
                    holder.setText(R.id.contact, "");
                }

                // The dealer name follows the same rule as the contact, so a missing name clears
                // the field instead of keeping text from an earlier row.
                if (width.getKjDealerName() != null){
                    holder.setText(R.id.txtDealerName, width.getKjDealerName()+"");
                } else {
                    holder.setText(R.id.txtDealerName, "");
                }
            }
        };

        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LargeGrower data1 = data.get(position);
                ModelSingle.getInstance().setModel(data1);

                // setResult attaches no Intent data, so the chosen grower is passed on only
                // through ModelSingle.setModel above.
                setResult(RESULT_OK);
                finish();
            }
        });

        refreshLayout.autoRefresh();
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * refresh is true for a load-more, which moves to page + 1, and false for a pull, auto refresh
     * or search, which go back to page 1. The extras are read again on every call.
     */
    private void load(final boolean refresh){
        String dealerId = getIntent().getStringExtra("dealerId");
        String type = getIntent().getStringExtra("type");

        if(refresh){
            page = page+1;
        }else {
            page = 1;
        }
        // This keeps the page this request targets, so a reply arriving after a refresh can tell
        // that page has moved. Example: page 3 becomes 4 here, and requestPage is 4.
        final int requestPage = page;

        JSONObject json = new JSONObject();
        try {
            json.put("page.pageNo",page);
            // Page size comes from Constant.LIMIT, and the dealer id is sent under the key
            // "kjDealer".
            json.put("page.pageSize",Constant.LIMIT);
            json.put("page.orderBy","");
            json.put("kjDealer",dealerId);
            json.put("searchTotal",nameEt.getText().toString());
            // orderBy and coordinate are sent as empty strings.
            json.put("coordinate","");

            JSONObject post = MyHttpUtil.getJsonObjWithLogin(this,json);

            DataManager dataManager =  new DataManager(this);

            (type!= null && "1".equals(type)
                    ? dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersList",post.toString())
                    : dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/list",post.toString()))
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Gson       gson         = new Gson();
                    BaseResponse baseResponse =gson.fromJson(s,BaseResponse.class);
                    if(baseResponse.getStatus()==0){
                        // The status check uses a first parse as BaseResponse, and only a status
                        // of 0 reparses the same text as LargeGrowerListResponse.
                        LargeGrowerListResponse listResponse = gson.fromJson(s, LargeGrowerListResponse.class);
                        // A load-more reply is appended only when its pageNo matches the current
                        // page, so a reply for another page is dropped and page is stepped back.
                        if(refresh){
                            // Example: page 3 becomes 4 for a load-more. A reply with pageNo 4 is
                            // appended. A reply with pageNo 3 is dropped and page falls back to 3.
                            // If a refresh had reset page to 1 first, page differs from
                            // requestPage and it is left at 1.
                            if(listResponse.getPage().getPageNo()==page){
                                data.addAll(listResponse.getData());
                            }else if(page==requestPage){
                                page--;
                            }
                        }else {
                            // A refresh drops the old rows and shows only the first page.
                            data.clear();
                            data.addAll(listResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    }else{
                        if (refresh) {
                            // A rejected load-more steps page back, for example from 4 to 3, so
                            // the next attempt asks for page 4 again.
                            page--;
                        }
                        Toast.makeText(SelectLargeGrowerActivity.this, baseResponse.getMsg()+"",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // This is the same rollback as for a non-zero status. After a failed refresh
                    // page stays at 1.
                    if (refresh) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectLargeGrowerActivity.this, R.string.error_500,Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    private void initRefreshLayout(){
        refreshLayout  = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });

    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.iv_search){
            // The keyboard is hidden, then autoRefresh reruns load(false) so the search starts
            // again from page 1.
            DeviceUtil.hideKeyBoard(nameEt,this);
            refreshLayout.autoRefresh();
        }

    }
}
