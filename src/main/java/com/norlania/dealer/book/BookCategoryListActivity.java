/*
 * Shows a paged list of article categories and returns the one the user selects to the screen that
 * opened it. Without an "id" extra it asks for the top level; with one it sends that id, so a
 * row's btn_into opens another instance of this screen one level deeper. Tapping btn_select stores
 * the category in the ModelSingle singleton and finishes with RESULT_OK. onActivityResult passes
 * that RESULT_OK upward, so a pick at any depth closes every nested instance and the caller reads
 * the singleton. Loading starts with autoRefresh at the end of initList.
 */
package com.norlania.dealer.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.norlania.dealer.models.BookCategory;
import com.norlania.dealer.models.BookCategoryListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCategoryListActivity extends BaseAppActivity {

    /**
     * Request code for the nested instance opened by btn_into. Only a RESULT_OK carrying this code
     * closes this screen too.
     */
    public static final int REQUEST_CODE_SELECT = 1002;
    /**
     * Taken from the "id" extra. When it is null or empty, no id is sent, which requests the top
     * level.
     */
    private String id;

    private ListView list;
    private CommonAdapter<BookCategory> commonAdapter;
    private List<BookCategory> data = new ArrayList<>();
    RefreshLayout refreshLayout;
    /**
     * Page number of the latest request. Load-more raises it before sending and lowers it again if
     * that same request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category_list);

        id=getIntent().getStringExtra("id");

        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();

        list = findViewById(R.id.list);
        // Listeners are attached on every bind, and each button's tag is then overwritten with
        // this row's position. A recycled row view therefore acts on the item it now shows,
        // because each click reads the tag back as an index into data.
        commonAdapter = new CommonAdapter<BookCategory>(this, data, R.layout.item_book_category) {
            @Override
            public void convert(ViewHolder holder, BookCategory o) {
                holder.setText(R.id.text, o.getName());
                View view = holder.getConvertView().findViewById(R.id.btn_select);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        BookCategory category=data.get(position);

                        // The choice travels through the singleton rather than the result Intent,
                        // and the opener reads it in its own onActivityResult.
                        ModelSingle.getInstance().setModel(category);

                        setResult(RESULT_OK);
                        finish();
                    }
                });
                view.setTag(holder.getPosition());

                View btn = holder.getConvertView().findViewById(R.id.btn_into);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        BookCategory category=data.get(position);
                    // The tapped category's id becomes the next screen's "id" extra, which lists
                    // the level below it.
                    startActivityForResult(new Intent(BookCategoryListActivity.this,BookCategoryListActivity.class).putExtra("id",category.getId()),REQUEST_CODE_SELECT);
                    }
                });
                btn.setTag(holder.getPosition());
            }
        };
        list.setAdapter(commonAdapter);

        // Triggers the first load(false) through the refresh listener. It runs after the adapter
        // is attached, so the reply has a list to fill.
        refreshLayout.autoRefresh();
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

    private void load(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // The page this call asked for. The callbacks compare it with page so that a rollback
        // happens only if no later load has changed page. Example: page 3 is requested, a refresh
        // then sets page to 1, and a failure of the page 3 request leaves page at 1.
        final int requestPage = page;
        JSONObject json = new JSONObject();
        try {
            if(id!=null&&id.length()>0){
                json.put("id", id);
            }
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            json = MyHttpUtil.getJsonObjWithLogin(this, json);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/article/list_channel", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        BookCategoryListResponse r = new Gson().fromJson(s, BookCategoryListResponse.class);
                        if (isLoadMore) {
                            // Only the reply for the current page is appended; a reply that
                            // arrives after a refresh reset the page is ignored. Any other
                            // mismatched reply is ignored too and the page is stepped back.
                            if (r.getPage().getPageNo() == page) {
                                data.addAll(r.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            data.clear();
                            data.addAll(r.getData());
                        }
                        // Runs after every successful reply, so the empty view also reappears when
                        // a refresh returns no rows.
                        if (data.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_view).setVisibility(View.GONE);
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        if (isLoadMore && page == requestPage) {
                            page--;
                        }
                        Toast.makeText(BookCategoryListActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Stepping back means the next load-more asks again for the page that just
                    // failed.
                    if (isLoadMore && page == requestPage) {
                        page--;
                    }
                    Toast.makeText(BookCategoryListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding RESULT_OK closes this level as well. A back press in the child returns no
        // RESULT_OK, so this level stays open for another choice.
        if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_SELECT){
            setResult(RESULT_OK);
            finish();
        }
    }
}
