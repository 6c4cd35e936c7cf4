/*
 * Admin variant of the article list for one menu key: the same paged, pull-to-refresh list, plus a
 * button to attach a new article and a per-row button to detach one. onCreate reads the "key" and
 * "name" extras and wires the add button before initList sets up the adapter and triggers the
 * first refresh. Paging goes through load, which replaces the shared data list on refresh and
 * appends on load-more, rolling page back when a load-more fails. Removal runs from the row button
 * to showRemoveDialog and then removeRightArticle, which posts to save_associate and drops the row
 * locally on success. Returning from the add screen with RESULT_OK reloads the list.
 */
package com.norlania.dealer.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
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

public class BookListAdminActivity extends BaseAppActivity {

    private ListView list;
    /**
     * Menu key sent as "id" in list requests and as "menuId" when detaching an article.
     */
    public String app_right_key = "";
    public String app_right_name = "";
    private boolean admin;

    private CommonAdapter<BookArticleResponse.BookArticle> commonAdapter;

    /**
     * Backing list shared by the adapter, the remove-button handler and the network callbacks; it
     * is changed in place and followed by notifyDataSetChanged.
     */
    private List<BookArticleResponse.BookArticle> data = new ArrayList<>();
    /**
     * One-based number of the latest page requested; refresh resets it to 1 and load-more
     * increments it.
     */
    private int page = 1;

    RefreshLayout refreshLayout;
    /**
     * Request code matched in onActivityResult to reload the list after an article is added.
     */
    public static final int REQUEST_CODE_ADD_ARTICLE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        app_right_key = getIntent().getStringExtra("key");
        app_right_name = getIntent().getStringExtra("name");
        // Shown in this admin screen; the click forwards all of this activity's extras, so the add
        // screen receives the same "key" and "name".
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BookListAdminActivity.this, BookAddArticleActivity.class)
                                .putExtras(getIntent().getExtras())
                        , REQUEST_CODE_ADD_ARTICLE);

            }
        });
        // initList ends with autoRefresh, so the first load starts once the add button and list
        // are wired.
        initBase();
        initList();

    }

    private void initList() {
        initRefreshLayout();
        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<BookArticleResponse.BookArticle>(this, data, R.layout.item_book_list) {
            @Override
            public void convert(ViewHolder holder, BookArticleResponse.BookArticle bookArticle) {
                holder.setText(R.id.text, bookArticle.getTitlle());
                // Unlike the read-only list, every row shows its remove button.
                holder.setVisible(R.id.btn_remove, true);
                final View rightBtnView = holder.getConvertView().findViewById(R.id.btn_remove);
                rightBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the tag holds the list position of the row
                        int p = (int) v.getTag();
                        // The position is read from the tag at click time, so a recycled row view
                        // acts on the item it currently shows rather than the one it was first
                        // bound to.
                        showRemoveDialog(data.get(p));

                    }
                });
                // Re-set on every bind; the listener only reads it when clicked, so setting it
                // after the listener is attached still works.
                rightBtnView.setTag(holder.getPosition());

            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same detail navigation as the read-only list: the tapped article's id goes into
                // the URL and into its own extra.
                startActivity(new Intent(BookListAdminActivity.this, BookInfoActivity.class)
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
        // Lets the callbacks detect a newer request; e.g. load-more sets page to 2, a refresh
        // resets it to 1, and the late page-2 reply is neither appended nor allowed to change
        // page.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            // Put without a null check; on Android, putting a null value removes the mapping, so a
            // missing "key" extra also leaves "id" out.
            jsonObject.put("id", app_right_key);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            JSONObject postJsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://books.example/prod-api/appdealer/api/article/menu_articles", postJsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String string) {
                            // Both indicators are finished on every reply, whichever one started
                            // the request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                            // Only status 0 counts as success; other statuses undo a load-more
                            // increment and show the server message.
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
                                    // Refresh replaces the list wholesale with the reply's data.
                                    data.clear();
                                    data.addAll(bookArticleResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // Rolled back only if no newer request has changed page in the
                                // meantime.
                                if (more && page == requestedPage) {
                                    page--;
                                }
                                Toast.makeText(BookListAdminActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // A failed load-more returns page to its previous value; a failed
                            // refresh leaves it at 1.
                            if (more && page == requestedPage) {
                                page--;
                            }
                            Toast.makeText(BookListAdminActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and neither callback runs.
            e.printStackTrace();
        }
    }

    private void showRemoveDialog(final BookArticleResponse.BookArticle rightItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside touch does not close it; only the confirm button
        // sends the removal, and cancel just closes the dialog.
        builder.setMessage("确定移除改文章？").setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        removeRightArticle(rightItem);
                    }
                })
                .setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();

    }

    private void removeRightArticle(final BookArticleResponse.BookArticle rightItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The detach request carries the menu key, the article id and delFlag "1"; the article
            // is identified only by its id.
            jsonObject.put("menuId", app_right_key);
            jsonObject.put("articleId", rightItem.getId());
            jsonObject.put("delFlag", "1");
            JSONObject postJsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            // Created only after the body is built, so a JSON failure above never leaves a dialog
            // showing; it is dismissed in both onNext and onError.
            final Dialog dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://books.example/prod-api/appdealer/api/article/save_associate", postJsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String string) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                // Removes the row locally instead of reloading, so page is
                                // unchanged; List.remove(Object) drops the first element equal to
                                // rightItem.
                                data.remove(rightItem);
                                commonAdapter.notifyDataSetChanged();
                                Toast.makeText(BookListAdminActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // On a non-zero status the list is left as is and the server
                                // message is shown.
                                Toast.makeText(BookListAdminActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            dialog.dismiss();
                            Toast.makeText(BookListAdminActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; the Intent parameter here shadows the data field and
        // is not read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_ARTICLE:
                    // autoRefresh fires the refresh listener, i.e. load(false), so the list is
                    // rebuilt from page 1 and includes the new article.
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }
}
