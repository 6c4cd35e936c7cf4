/*
 * Shows a paged, pull-to-refresh list of book articles for the menu key passed in the launching
 * Intent, and opens a detail screen when a row is tapped. onCreate reads the "key" and "name"
 * extras, then initList wires the refresh layout, the adapter and the click handler before
 * triggering an automatic refresh. Refresh and load-more both go through load, which posts the key
 * and page to the menu_articles endpoint and either replaces or appends to the shared data list
 * behind the adapter. The page field is the only paging state, and it is rolled back when a
 * load-more request fails.
 */
package com.norlania.dealer.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BookArticleResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListActivity extends BaseAppActivity {

    private ListView list;
    /**
     * Menu key sent as "id" in each list request; it is null when the Intent has no "key" extra,
     * and load then leaves the field out.
     */
    public String app_right_key = "";
    public String app_right_name = "";

    private CommonAdapter<BookArticleResponse.BookArticle> commonAdapter;

    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    private List<BookArticleResponse.BookArticle> data = new ArrayList<>();
    /**
     * One-based number of the latest page requested; refresh resets it to 1 and load-more
     * increments it before the request is built.
     */
    private int page = 1;

    RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        app_right_key = getIntent().getStringExtra("key");
        app_right_name = getIntent().getStringExtra("name");
        initBase();
        // Runs after setContentView because initList looks up the list and refresh layout views.
        initList();
        ((TextView) findViewById(R.id.name)).setText("" + app_right_name);

    }

    private void initList() {
        // The refresh layout must be found and given its listeners here, before autoRefresh at the
        // end of this method triggers the first load(false).
        initRefreshLayout();
        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<BookArticleResponse.BookArticle>(this, data, R.layout.item_book_list) {
            @Override
            public void convert(ViewHolder holder, BookArticleResponse.BookArticle bookArticle) {
                holder.setText(R.id.text, bookArticle.getTitlle());
                // Rows only show the title; the remove button in the shared row layout is hidden
                // in this read-only list.
                holder.setVisible(R.id.btn_remove, false);
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped article from data by position and passes its id both inside the
                // detail URL and as a separate extra.
                startActivity(new Intent(BookListActivity.this, BookInfoActivity.class)
                        .putExtra("title", "详情")
                        .putExtra("url", "https://books.example/getArticleDetail?id=" + data.get(position).getId())
                        .putExtra("id", data.get(position).getId()));
            }
        });
        refreshLayout.autoRefresh();
    }

    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // Captured so the async callbacks can tell whether a newer request has changed page since
        // this one was sent; e.g. load-more moves page to 3, a refresh then sets it to 1, and the
        // late page-3 reply neither appends nor changes page.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            if (app_right_key != null) {
                jsonObject.put("id", app_right_key);
            }
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            JSONObject postJsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://books.example/prod-api/appdealer/api/article/menu_articles", postJsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String string) {
                            // Both indicators are finished on every reply, so whichever of refresh
                            // or load-more is active stops.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                            // Only status 0 counts as success; any other status shows the server
                            // message and may undo a load-more increment.
                            if (baseResponse.getStatus() == 0) {
                                BookArticleResponse bookArticleResponse = new Gson().fromJson(string, BookArticleResponse.class);
                                if (more) {
                                    // only append when the response belongs to the page currently requested
                                    if (bookArticleResponse.getPage().getPageNo() == page) {
                                        data.addAll(bookArticleResponse.getData());
                                    } else if (page == requestedPage) {
                                        page--;
                                    }
                                } else {
                                    // A refresh replaces the whole list with the reply's data,
                                    // without checking requestedPage.
                                    data.clear();
                                    data.addAll(bookArticleResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(BookListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                // The rollback is skipped when another request has already moved
                                // page, so that request's page number is left intact.
                                if (more && page == requestedPage) {
                                    page--;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(BookListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            // A failed load-more returns page to its value before the increment,
                            // so the next pull-up retries the same page.
                            if (more && page == requestedPage) {
                                page--;
                            }
                        }
                    });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and neither callback runs.
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-down reloads from page 1; pull-up below appends the next page.
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                load(true);
            }
        });

    }
}
