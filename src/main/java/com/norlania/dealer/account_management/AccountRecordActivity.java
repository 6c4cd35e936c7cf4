/*
 * Lists the fund records of one terminal or big farmer, whose id, kind and contact details arrive
 * as intent extras. Refresh and load-more gestures call load, which posts the dealer id, the id
 * keyed by kind and the page number to a list endpoint chosen by type, then fills data for the
 * adapter. Tapping a row opens AccountRecordInfoActivity with that record's fields, and the add
 * button reopens AddAccountInfoActivity with the same extras this screen received.
 */
package com.norlania.dealer.account_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AccountRecordList;
import com.norlania.dealer.models.AccountRecordListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AccountRecordActivity extends BaseAppActivity implements View.OnClickListener {

    private ListView listView;
    private RefreshLayout refreshLayout;
    private int page = 1;
    private List<AccountRecordList> data = new ArrayList<>();
    private CommonAdapter<AccountRecordList> commonAdapter;
    /**
     * Both come from the starting intent; type "1" means terminal and "2" big farmer, and it
     * chooses both the JSON keys and the endpoint in load.
     */
    private String id, type;
    private String dealerId;
    private User user;
    /**
     * Only the one matching type is sent; the other stays null.
     */
    private String terminalType, bigfarmersType;
    /**
     * Contact details kept only to pass back to AddAccountInfoActivity from the add button.
     */
    private String person, tel, addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_record);

        user = UserSingle.getInstance().getUser(this);
        // dealerId comes from the logged-in user and is sent with each request.
        dealerId = user.getSysUser().getDealer();
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Each optional extra is copied only when present, so an absent one leaves its field null.
        if (getIntent().getStringExtra("terminalType") != null) {
            terminalType = getIntent().getStringExtra("terminalType");
        }
        if (getIntent().getStringExtra("bigfarmersType") != null) {
            bigfarmersType = getIntent().getStringExtra("bigfarmersType");
        }
        if (getIntent().getStringExtra("person") != null) {
            person = getIntent().getStringExtra("person");
        }
        if (getIntent().getStringExtra("tel") != null) {
            tel = getIntent().getStringExtra("tel");
        }
        if (getIntent().getStringExtra("addr") != null) {
            addr = getIntent().getStringExtra("addr");
        }
        // The listener and initList come after all extras are read, because initList starts the
        // first load, which needs id, type and the kind-specific type.
        findViewById(R.id.btn_add).setOnClickListener(this);
        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<AccountRecordList>(this, data, R.layout.item_account_record) {
            @Override
            public void convert(ViewHolder holder, final AccountRecordList content) {
                holder.setText(R.id.date, content.getFundDate());
                holder.setText(R.id.person, content.getCreateName());
                holder.setText(R.id.type, content.getFundType().equals("1") ? "欠款" : "还款");
                holder.setText(R.id.value, content.getFundNum());
                holder.setText(R.id.remark, content.getRemark());

                // The image area is shown only when the record has a non-empty photo string.
                if (content.getFundPhoto() != null && content.getFundPhoto().length() > 0) {
                    holder.setVisible(R.id.layout_img, true);
                } else {
                    holder.setVisible(R.id.layout_img, false);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives strings only: the type extra carries the display
                // label rather than the raw fundType code, and photos is the record's photo string
                // as stored.
                final AccountRecordList content = data.get(position);
                startActivity(new Intent(AccountRecordActivity.this, AccountRecordInfoActivity.class)
                        .putExtra("person", content.getCreateName())
                        .putExtra("date", content.getFundDate())
                        .putExtra("value", content.getFundNum())
                        .putExtra("type", content.getFundType().equals("1") ? "欠款" : "还款")
                        .putExtra("remark", content.getRemark())
                        .putExtra("photos", content.getFundPhoto())
                );
            }
        });
        // Starts the first load through the refresh listener.
        refreshLayout.autoRefresh();
    }

    /**
     * Same page scheme as the account list: a refresh resets page to 1, and a load-more raises it
     * before the request and rolls it back on a failed status or a network error. The page size is
     * fixed at the string "10" and no order is requested.
     */
    private void load(final boolean loadmore) {
        if (loadmore) {
            page++;
        } else {
            page = 1;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("dealerId", dealerId);
            // For "1" the id goes under terminalId with terminalType; for "2" under bigfarmersId
            // with bigfarmersType.
            if (type.equals("1")) {
                json.put("terminalId", id);
                json.put("terminalType", terminalType);
            } else if (type.equals("2")) {
                json.put("bigfarmersId", id);
                json.put("bigfarmersType", bigfarmersType);
            }
            json.put("page.pageNo", page);
            json.put("page.pageSize", "10");
            json.put("page.orderBy", "");

            json = MyHttpUtil.getJsonObjWithLogin(this, json);

            Observable<String> observable = null;
            DataManager dataManager = new DataManager(this);
            if (type.equals("1")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/terminal/fund/list",
                        json.toString());
            } else if (type.equals("2")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/bigfarmers/fund/list",
                        json.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        AccountRecordListResponse articleDetails = new Gson().fromJson(s, AccountRecordListResponse.class);
                        if (loadmore) {
                            // Load-more rows are appended only while the server's totalSize
                            // exceeds what is already held. Example: totalSize 23 with 20 rows
                            // held appends the next page; with 23 held the reply is dropped.
                            if (articleDetails.getPage() != null && articleDetails.getPage().getTotalSize() > data.size()) {
                                data.addAll(articleDetails.getData());
                            }
                        } else {
                            // A refresh replaces the whole list and scrolls back to the top.
                            data.clear();
                            data.addAll(articleDetails.getData());
                            listView.setSelection(0);
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // Non-zero status: undo the optimistic page increase so a retry asks for
                        // the same page, then show the server's message.
                        if (loadmore) {
                            page--;
                        }
                        Toast.makeText(AccountRecordActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed load-more gives back its page number, so the next pull-up asks for
                    // the same page.
                    if (loadmore) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(AccountRecordActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });


        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down runs _initLocation and then load(false); pull-up runs load(true).
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                _initLocation();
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
    public void onClick(View v) {
        // Reopens the add form for the same account, forwarding id, contact fields and the
        // kind-specific type exactly as this screen received them.
        if (v.getId() == R.id.btn_add) {
            if (type.equals("1")) {
                startActivity(new Intent(AccountRecordActivity.this, AddAccountInfoActivity.class)
                        .putExtra("type", type)
                        .putExtra("person", person)
                        .putExtra("tel", tel)
                        .putExtra("id", id)
                        .putExtra("addr", addr)
                        .putExtra("terminalType", terminalType)
                );
            } else if (type.equals("2")) {
                startActivity(new Intent(AccountRecordActivity.this, AddAccountInfoActivity.class)
                        .putExtra("type", type)
                        .putExtra("person", person)
                        .putExtra("tel", tel)
                        .putExtra("id", id)
                        .putExtra("addr", addr)
                        .putExtra("bigfarmersType", bigfarmersType)
                );
            }
        }
    }
}
