/*
 * Lets the user pick articles and link them to the entry whose key arrives in the "key" intent
 * extra. Articles load page by page into data through load, which the pull-to-refresh and
 * load-more gestures of refreshLayout trigger. The list stays empty until a category is chosen,
 * which calls autoRefresh, or until the user pulls. Choosing a category opens
 * BookCategoryListActivity for a result, and the chosen BookCategory is read back from the
 * ModelSingle singleton that screen writes to. Tapped rows toggle in select, and addRightArticle
 * posts their ids as one comma-joined string, finishing with RESULT_OK on success.
 */
package com.norlania.dealer.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BookArticleResponse;
import com.norlania.dealer.models.BookCategory;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookAddArticleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the category picker. onActivityResult acts only when this code and
     * RESULT_OK come back together, so a cancelled pick leaves the current category and list
     * untouched.
     */
    public static final int REQUEST_CODE_CATEGORY=2001;
    /**
     * Read from the "key" extra in onCreate and sent as menuId when the links are saved.
     */
    public String app_right_key = "";
    /**
     * Read from the "name" extra and shown in the header text.
     */
    public String app_right_name = "";
    private ListView list;
    private TextView txtName, txtCategory;
    private CommonAdapter<BookArticleResponse.BookArticle> commonAdapter;
    /**
     * Rows currently shown, and the same list the adapter reads. A refresh replaces its contents
     * and a load-more appends to it, and every change is followed by notifyDataSetChanged.
     */
    private List<BookArticleResponse.BookArticle> data = new ArrayList<>();
    /**
     * Articles ticked by the user, in tap order, which is also the order their ids are sent.
     * Membership goes through BookArticle.equals via contains and remove, and the list is not
     * cleared when the rows reload.
     */
    private List<BookArticleResponse.BookArticle> select=new ArrayList<>();
    RefreshLayout refreshLayout;
    /**
     * Page number of the latest request. Load-more raises it before sending and steps it back when
     * that same request fails.
     */
    private int page = 1;
    /**
     * Null until a category is picked, and while it is null load sends no channelId.
     */
    private BookCategory bookCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_add_article);

        app_right_key = getIntent().getStringExtra("key");
        app_right_name = getIntent().getStringExtra("name");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.item_category).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        txtName = findViewById(R.id.name);
        txtCategory=findViewById(R.id.category);
        txtName.setText("" + app_right_name);

        initList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.btn_add) {
            addRightArticle();
        } else if (view.getId() == R.id.item_category) {
            startActivityForResult(new Intent(BookAddArticleActivity.this, BookCategoryListActivity.class),REQUEST_CODE_CATEGORY);
        }
    }

    private void initList() {
        initRefreshLayout();

        list = findViewById(R.id.list);
        // Each bind sets the check icon from select, so after a row is toggled,
        // notifyDataSetChanged is enough to redraw it.
        commonAdapter = new CommonAdapter<BookArticleResponse.BookArticle>(this, data, R.layout.item_book_list) {
            @Override
            public void convert(ViewHolder holder, BookArticleResponse.BookArticle o) {
                holder.setText(R.id.text, o.getTitlle());
                ImageView imageView=holder.getConvertView().findViewById(R.id.check);
                imageView.setVisibility(View.VISIBLE);
                if(select.contains(o)){
                    imageView.setImageResource(R.mipmap.check_red);
                }else{
                    imageView.setImageResource(R.mipmap.check_white);
                }
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BookArticleResponse.BookArticle m=data.get(i);
                // A second tap on the same row removes it, so select never holds one article
                // twice.
                if(select.contains(m)){
                    select.remove(m);
                }else{
                    select.add(m);
                }

               commonAdapter.notifyDataSetChanged();
            }
        });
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

    private void addRightArticle() {
        // With nothing selected, the loop below would leave ids empty and substring(0, -1) would
        // throw. Returning here means ids always ends with exactly one comma to drop.
        if(select.size()==0){
            Toast.makeText(this,"请选择关联文章",Toast.LENGTH_SHORT).show();
            return;
        }

        String ids="";
        // Example: articles with ids 12 and 7, selected in that order, build "12,7," and the trim
        // below turns it into "12,7".
        for(BookArticleResponse.BookArticle article:select){
            ids+=article.getId()+",";
        }
        // drop the trailing comma
        ids=ids.substring(0,ids.length()-1);

        JSONObject json = new JSONObject();
        try {
            json.put("menuId", app_right_key);
            json.put("articleId", ids);

            // The object returned by MyHttpUtil.getJsonObjWithLogin replaces json, so that object
            // is what gets posted.
            json = MyHttpUtil.getJsonObjWithLogin(this, json);

            final Dialog dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/article/save_associate", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();

                    // Status 0 means success: the caller gets RESULT_OK and this screen closes.
                    // Any other status keeps the screen and its selection, so the user can retry.
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        Toast.makeText(BookAddArticleActivity.this, "关联成功", Toast.LENGTH_SHORT).show();

                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(BookAddArticleActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(BookAddArticleActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_CATEGORY){
            // The picker leaves its choice in the ModelSingle singleton rather than in the result
            // Intent. The cast relies on BookCategoryListActivity having stored a BookCategory
            // there before returning RESULT_OK.
            bookCategory=(BookCategory) ModelSingle.getInstance().getModel();
            txtCategory.setText(""+bookCategory.getName());
            // autoRefresh fires onRefresh, which calls load(false). That resets page to 1 and
            // replaces the list with the new category's articles.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Requests one page of articles. With isLoadMore true, the next page is fetched and appended
     * to data; with false, page 1 is fetched and replaces data.
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this call asked for. The callbacks compare it with the shared page
        // field to tell whether a later load changed page while this one was in flight.
        final int requestedPage = page;
        JSONObject json = new JSONObject();
        try {
            if(bookCategory!=null){
                json.put("channelId", bookCategory.getId());
            }
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            json = MyHttpUtil.getJsonObjWithLogin(this, json);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/article/list_article", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped whichever gesture started this request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        BookArticleResponse r = new Gson().fromJson(s, BookArticleResponse.class);
                        if (isLoadMore) {
                            // A load-more reply is appended only if its page number still matches
                            // the current page. If a refresh reset page to 1 in the meantime, the
                            // reply for the old page is dropped. Any other mismatched reply is
                            // dropped too and page is stepped back.
                            if (r.getPage().getPageNo() == page) {
                                data.addAll(r.getData());
                            } else if (page == requestedPage) {
                                page--;
                            }
                        } else {
                            data.clear();
                            data.addAll(r.getData());
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // Example: page 2 is shown and load-more sets page to 3. If that reply
                        // fails, page goes back to 2, so the next load-more asks for 3 again. If a
                        // refresh has already set page to 1, page no longer equals requestedPage
                        // and is left alone.
                        if (isLoadMore && page == requestedPage) {
                            page--;
                        }
                        Toast.makeText(BookAddArticleActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The same rollback as for a non-zero status, applied when the request itself
                    // fails.
                    if (isLoadMore && page == requestedPage) {
                        page--;
                    }
                    Toast.makeText(BookAddArticleActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
