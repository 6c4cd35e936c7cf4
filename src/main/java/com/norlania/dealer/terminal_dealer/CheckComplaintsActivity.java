/*
 * Lists the complaints recorded for one terminal node, whose id arrives as the "id" extra, with
 * server-side search and paging, and opens a detail screen for a tapped complaint. The search
 * button stores the trimmed text in searchTotal and triggers a refresh, so every request carries
 * the current search text along with the node id and the paging fields. load resets or advances
 * the page, posts the query with the login fields added, and on success replaces or extends data
 * before notifying the adapter. When a load-more fails, or returns a page other than the current
 * one, page is moved back one so the next load-more asks for that page again.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Complaint;
import com.norlania.dealer.models.ComplaintListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckComplaintsActivity extends BaseAppActivity {

    /**
     * Page number sent as page.pageNo; reset to 1 by each refresh, advanced by each load-more, and
     * moved back on failure.
     */
    private int page = 1;
    RefreshLayout refreshLayout;
    private ListView list;
    private TextView txtProblemType,txtDate,txtContact,txtOperator,txtComplaintsContent;
    private CommonAdapter<Complaint> commonAdapter;
    private List<Complaint> data = new ArrayList<>();

    /**
     * Server-side search text; it is an empty string until search is pressed and is kept for every
     * later refresh and load-more.
     */
    private String searchTotal = "";
    private EditText editText;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_complaints);

        // id is read before initList because autoRefresh inside initList leads to load, which
        // sends it as kjTerminalNodeId.
        id=getIntent().getStringExtra("id");

        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();

        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Complaint>(this, data, R.layout.item_terminal_complaint) {
            @Override
            public void convert(ViewHolder holder, Complaint plan) {
                // The "" + concatenation turns a null field into the text "null" instead of
                // throwing.
                holder.setText(R.id.createTime, ""+plan.getCreateTime());
                holder.setText(R.id.contact, MyStringUtils.isNull(plan.getCreateByName(),""));
                holder.setText(R.id.type, ""+plan.getCompType());
                holder.setText(R.id.content, ""+plan.getCompContext());
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Complaint complaint=data.get(i);
                String terContacts="";
                // The terminal contact person is read only when the complaint has a terminal node;
                // otherwise an empty string is passed on.
                if(complaint.getKjTerminalNode() != null){
                    terContacts = complaint.getTerminalNodeContactPerson();
                }
                startActivity(new Intent(CheckComplaintsActivity.this,ComplaintInfoActivity.class)
                        .putExtra("time",""+complaint.getCreateTime())
                        .putExtra("name", "" + complaint.getContactPerson())
                        .putExtra("type",""+complaint.getCompType())
                        .putExtra("content",complaint.getCompContext())
                        .putExtra("photos",complaint.getCompPhotos())
                        .putExtra("matchEq",complaint.getMatchEq())
                        .putExtra("certificateNo",complaint.getCertificateNo())
                        .putExtra("barCode",complaint.getBarCode())
                        .putExtra("terContacts",terContacts)
                );
            }
        });

        // autoRefresh runs load(false) for the first page; the search box is wired only after this
        // first request starts.
        refreshLayout.autoRefresh();

        editText = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTotal = editText.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editText, CheckComplaintsActivity.this);
                // Search does not filter locally; the refresh reloads page 1 from the server with
                // the new searchTotal, and the reply replaces data.
                refreshLayout.autoRefresh();
            }
        });
    }

    private void load(final boolean loadMore) {
        if(loadMore) {
            page++;
        } else {
            page = 1;
        }
        // Captures the page this request asked for, so the reply handler can tell whether page has
        // since been changed by another request.
        final int requestPage = page;

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("kjTerminalNodeId",id);
            jsonObject.put("searchTotal",searchTotal);

            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);

            jsonObject = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/visit/complaint/list",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            BaseResponse result= new Gson().fromJson(json, BaseResponse.class);
                            if(result.getStatus()== 0){
                                ComplaintListResponse response= new Gson().fromJson(json,ComplaintListResponse.class);

                                if(loadMore){
                                    // Example: a load-more sets page to 3; a reply echoing pageNo
                                    // 3 is appended. A reply echoing 2 while page is still 3,
                                    // equal to requestPage, moves page back to 2. If another
                                    // request has changed page meanwhile, page is left as it is.
                                    if(response.getPage().getPageNo() == page) {
                                        data.addAll(response.getData());
                                    } else if(page == requestPage) {
                                        page--;
                                    }

                                } else {
                                    data.clear();
                                    data.addAll(response.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A non-zero status during a load-more rolls the page back too,
                                // and the server message is shown either way.
                                if(loadMore) {
                                    page--;
                                }
                                Toast.makeText(CheckComplaintsActivity.this, ""+result.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // A transport failure during a load-more also rolls the page back, so
                            // the same page is requested next time.
                            if(loadMore) {
                                page--;
                            }
                            Toast.makeText(CheckComplaintsActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
}
