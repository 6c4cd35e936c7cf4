/*
 * Lets the user pick one fund account for the dealer id given in the "dealerId" extra, with an
 * optional search text. The "type" extra chooses which of two list endpoints is queried. The
 * initial autoRefresh, pull-to-refresh, load-more and the search icon all end in load, which posts
 * paging and filter fields and updates the data list behind the adapter. page records the last
 * requested page and is stepped back when a load-more fails, so the next load-more asks for that
 * page again. A tapped row goes to ModelSingle.setModel and the activity finishes with RESULT_OK.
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
import com.norlania.dealer.models.AccountList;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CommonResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择渠道或自有
 */
public class SelectKjChannelActivity extends BaseAppActivity implements View.OnClickListener {
    private EditText		nameEt		;

    private ListView              listView;

    private List<AccountList> data = new ArrayList<>();

    private CommonAdapter<AccountList> commonAdapter;

    /**
     * Holds the last requested page, starting at 1. load sets it to 1 on a refresh and adds one on
     * a load-more, and the failure paths undo that addition.
     */
    private int      page = 1;

    RefreshLayout  refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_kjchannel);
        initBase();
        initList();
    }

    private void initList(){
        // nameEt is found before initRefreshLayout and autoRefresh run, because load reads its
        // text.
        nameEt =  findViewById(R.id.edit_name);
        initRefreshLayout();
        listView = this.findViewById(R.id.list);
        commonAdapter  = new CommonAdapter<AccountList>(this,data, R.layout.item_select_kjchannel_list) {
            @Override
            public void convert(ViewHolder holder, AccountList width) {

                String str_type = "自有";

                // Either flag equal to "1" swaps the default label shown after the contact name
                // for the other label. A null flag keeps the default, because equals is called on
                // the literal.
                if ("1".equals(width.getBigfarmersType()) || "1".equals(width.getTerminalType())) {
                    str_type = "示例厂商";
                }

                // Null fields are written to the row as empty text.
                if (width.getContactPerson() != null){
                    holder.setText(R.id.contact, width.getContactPerson()+"("+str_type+")");
                } else {
                    holder.setText(R.id.contact, "");
                }
                if (width.getFundPool() != null){
                    holder.setText(R.id.txtAmount, width.getFundPool()+"");
                } else {
                    holder.setText(R.id.txtAmount, "");
                }
            }

        };

        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountList data1 = data.get(position);
                ModelSingle.getInstance().setModel(data1);

                // No Intent data is attached here, so the chosen AccountList travels only through
                // ModelSingle.setModel above.
                setResult(RESULT_OK);
                finish();
            }
        });

        refreshLayout.autoRefresh();
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * refresh is true for a load-more, which moves to page + 1, and false for a pull or auto
     * refresh, which goes back to page 1. Both extras are read again on every call.
     */
    private void load(final boolean refresh){
        String dealerId = getIntent().getStringExtra("dealerId");
        String type = getIntent().getStringExtra("type");

        if (refresh) {
            page = page + 1;
        } else {
            page = 1;
        }
        // This is the page this request asks for, compared in the reply to see whether a refresh
        // has reset page meanwhile. Example: with page at 2, a load-more sets both page and
        // requestPage to 3.
        final int requestPage = page;

        JSONObject json = new JSONObject();
        try {

            json.put("page.pageNo",page);
            // pageSize 999 asks the server for up to 999 rows per page.
            json.put("page.pageSize",999);
            json.put("dealerId", dealerId);
            json.put("searchTotal", nameEt.getText().toString());
            json.put("coordinate", "");

            JSONObject post = MyHttpUtil.getJsonObjWithLogin(this,json);

            DataManager dataManager = new DataManager(this);

            (type!= null && "1".equals(type)
                    ? dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/fund/terminallist",post.toString())
                    : dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/bigfarmers/fund/bigfarmerslist",post.toString()))
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(s, BaseResponse.class);
                    if(baseResponse.getStatus() == 0 ){
                        CommonResponse listResponse = gson.fromJson(s, CommonResponse.class);
                        // A load-more reply is appended only when its pageNo equals the current
                        // page, so a reply for another page is dropped. page is then stepped
                        // back, unless a refresh has reset it meanwhile.
                        if(refresh){
                            // Example: page 1, then a load-more sets page and requestPage to 2. A
                            // reply with pageNo 2 is appended. A reply with pageNo 1 is dropped
                            // and page returns to 1. If a refresh had reset page to 1 first, page
                            // no longer equals requestPage and it stays 1.
                            if (listResponse.getPage().getPageNo() == page){
                                data.addAll(listResponse.getData());
                            }else if (page == requestPage){
                                page--;
                            }
                        }else{
                            // A refresh replaces the whole list with the first page.
                            data.clear();
                            data.addAll(listResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    }else{
                        if (refresh) {
                            // A rejected load-more steps page back, for example from 3 to 2, so
                            // the next load-more requests page 3 again.
                            page--;
                        }
                        Toast.makeText(SelectKjChannelActivity.this, baseResponse.getMsg()+"", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // This is the same rollback as for a non-zero status. A failed refresh leaves
                    // page at 1, where load set it.
                    if (refresh) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectKjChannelActivity.this, R.string.error_500,Toast.LENGTH_SHORT).show();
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
            // The keyboard is hidden, then autoRefresh reruns load(false) so results restart at
            // page 1 with the new search text.
            DeviceUtil.hideKeyBoard(nameEt,this);
            refreshLayout.autoRefresh();
        }

    }
}
