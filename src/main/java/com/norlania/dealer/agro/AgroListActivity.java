/*
 * Shows a paged list of agro articles filtered by a category path called ancestors, with top-level
 * categories as tabs and their children as a grid. onCreate builds the views, the refresh
 * handling, the article list and the grid, then loads the category tree. The tree reply creates
 * the tabs and fires the tab listener by hand. Choosing a tab, a grid cell or a result from
 * AgroFilterActivity sets ancestors and calls autoRefresh, whose listener loads page 1; load-more
 * asks for the next page. Every request shares the page field, and a failed load-more steps it
 * back.
 */
package com.norlania.dealer.agro;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.book.BookInfoActivity;
import com.norlania.dealer.models.AgroCategory;
import com.norlania.dealer.models.AgroList;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AgroListActivity extends BaseAppActivity {
    private TabLayout tlAgro;
    private ListView lvAgro;
    private GridView gridView;//当前tab下的子分类
    private Dialog dialog;
    /**
     * Sent with every list request. It starts empty and is replaced by a tab, grid or filter
     * choice.
     */
    private String ancestors = "";
    private SmartRefreshLayout refreshLayout;
    private List<AgroList.AgroAticle> dataAgro = new ArrayList<>();
    private CommonAdapter<AgroList.AgroAticle> commonAdapterAgro;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * -1 means no child is picked, which is the state after every tab change.
     */
    private int click_grid = -1;//gridview上选中的分类
    private List<AgroCategory.Category> gridList = new ArrayList<>();
    private CommonAdapter<AgroCategory.Category> gridCommonAdapter;//分类适配器
    /**
     * The page most recently requested. Refresh sets it to 1 and load-more increments it before
     * the request is sent.
     */
    private int page = 1;

    private static final int REQUEST_FILTER = 1000;//筛选请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agro_list);
        initBase();
        initView();
        initRefreshLayout();
        initListAgro();
        initGrid();
        // getAgro runs last because its reply fires the tab listener, which uses the grid adapter
        // and refreshLayout built above.
        getAgro();
    }

    private void initView() {
        tlAgro = (TabLayout) findViewById(R.id.tlAgro);
        lvAgro = (ListView) findViewById(R.id.list);
        gridView = (GridView) findViewById(R.id.grid);

        dialog = ProgressUtil.createDialog(this, "正在连接");

        // The category picked there comes back through onActivityResult under REQUEST_FILTER.
        findViewById(R.id.btn_filter).setOnClickListener(view -> {
            startActivityForResult(new Intent(AgroListActivity.this, AgroFilterActivity.class), REQUEST_FILTER);
        });
    }

    //刷新loadmore
    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            //刷新
            getAgroList(false);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            //加载
            getAgroList(true);
        });
    }

    //农讯
    private void initListAgro() {
        // colors and bgs are parallel arrays indexed by one random value per row, so a tag's text
        // colour and background come from the same slot. The background at index 1 is also used
        // for indexes 2 and 3.
        int[] colors = {getResources().getColor(R.color.coral), getResources().getColor(R.color.mediumorchid)
                , getResources().getColor(R.color.red), getResources().getColor(R.color.btn_01)};
        Drawable[] bgs = {getResources().getDrawable(R.drawable.home_tab_0), getResources().getDrawable(R.drawable.home_tab_1)
                , getResources().getDrawable(R.drawable.home_tab_1), getResources().getDrawable(R.drawable.home_tab_1)};
        commonAdapterAgro = new CommonAdapter<AgroList.AgroAticle>(
                this, dataAgro, R.layout.item_home_agro_article) {
            @Override
            public void convert(ViewHolder holder, AgroList.AgroAticle simple) {
                // The date shows the first ten characters of createTime, so createTime needs at
                // least ten characters.
                holder.setText(R.id.tvTitle, MyStringUtils.isNull(simple.getTitle(), ""))
                        .setText(R.id.tvDate, MyStringUtils.isNull(simple.getCreateTime().substring(0, 10), ""))
                        .setText(R.id.tvTag, MyStringUtils.isNull(simple.getCateName(), ""));
                if (simple.getScanNum() != null) {
                    holder.setText(R.id.tvVisitNum, simple.getScanNum().toString() + "人阅读");
                } else {
                    holder.setText(R.id.tvVisitNum, "0人阅读");
                }
                TextView tvTag = holder.getView(R.id.tvTag);
                // A new random pick is made on every bind, so the same row can change style when
                // it is redrawn or recycled.
                int i = new Random().nextInt(4);
                tvTag.setBackground(bgs[i]);
                tvTag.setTextColor(colors[i]);

                ImageView ivTitle = holder.getView(R.id.ivTitle);
                Glide.with(AgroListActivity.this).load(simple.getImgUrl()).into(ivTitle);
            }
        };
        lvAgro.setAdapter(commonAdapterAgro);
        lvAgro.setFocusable(false);
        // The article id goes into the detail URL and is also passed as its own extra.
        lvAgro.setOnItemClickListener((adapterView, view, i, l) -> {
            startActivity(new Intent(this, BookInfoActivity.class)
                    .putExtra("title", "详情")
                    .putExtra("url", "https://shop.example/getArticleAgroDetail?id=" + dataAgro.get(i).getId())
                    .putExtra("id", dataAgro.get(i).getId())
            );
        });
    }

    //初始化gridview
    private void initGrid() {
        gridCommonAdapter = new CommonAdapter<AgroCategory.Category>(
                this, gridList, R.layout.item_grid_text_normal) {
            @Override
            public void convert(ViewHolder holder, AgroCategory.Category category) {
                TextView tvTitle = holder.getView(R.id.tvTitle);
                if (click_grid == holder.getPosition()) {
                    tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.font_9));
                }
                tvTitle.setText(MyStringUtils.isNull(category.getLabel(), ""));
            }
        };
        gridView.setAdapter(gridCommonAdapter);
        //分类选中
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the picked cell again reruns the tab listener for the current tab. That
            // clears the pick and reloads using the tab's own ancestors, so the second tap undoes
            // the child filter.
            if (click_grid == position) {
                tabSelectedListener.onTabSelected(tlAgro.getTabAt(tlAgro.getSelectedTabPosition()));
            } else {
                click_grid = position;
                gridCommonAdapter.notifyDataSetChanged();
                // ancestors is set before autoRefresh so that the refresh request filters by the
                // child just picked.
                ancestors = gridList.get(click_grid).getAncestors();
                refreshLayout.autoRefresh();
            }
        });
    }


    //获取分类
    private void getAgro() {
        dialog.show();
        JSONObject jsonObjParam = new JSONObject();
        JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, jsonObjParam);

        DataManager dataManager = new DataManager(this);
        dataManager.loadPostJsonInfoWithJson(
                "https://shop.example/prod-api/appdealer/api/category/treeselect"
                , jsonObjWithLogin.toString())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        AgroCategory agroCategory = gson.fromJson(s, AgroCategory.class);
                        if (agroCategory.getStatus() == 0) {
                            // Only the first root category is used, and its children become the
                            // tabs. A null or empty data list adds no tabs and starts no article
                            // load.
                            if (agroCategory.getData() != null && agroCategory.getData().size() > 0) {
                                initTab2(agroCategory.getData().get(0).getChildren());
                            }
                        } else {
                            ToastUtils.showShort("" + agroCategory.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dialog.dismiss();
                        ToastUtils.showShort(R.string.error_500);
                    }
                });
    }

    //初始化tab
    private void initTab2(List<AgroCategory.Category> list) {
        // Old tabs are cleared first so that a repeated call does not stack a second set of tabs.
        tlAgro.removeAllTabs();
        for (AgroCategory.Category category : list) {
            tlAgro.addTab(tlAgro.newTab().setText(category.toString()));
        }
        // The listener is also stored in tabSelectedListener so that the grid tap handler and the
        // call below can invoke it directly.
        tlAgro.setOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                gridList.clear();
                // list is the list the tabs were built from, so a tab's position indexes the same
                // category that created it.
                gridList.addAll(list.get(tab.getPosition()).getChildren());
                click_grid = -1;
                gridCommonAdapter.notifyDataSetChanged();
                ancestors = list.get(tab.getPosition()).getAncestors();
                refreshLayout.autoRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab was selected automatically while the tabs were added, before this listener
        // existed. The listener is therefore called by hand to fill the grid and start the first
        // refresh.
        tabSelectedListener.onTabSelected(tlAgro.getTabAt(tlAgro.getSelectedTabPosition()));
    }

    //获取农讯列表
    private void getAgroList(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // Records which page this call asked for, so its reply can tell whether page has changed
        // since, as happens when a refresh runs during a load-more.
        final int requestedPage = page;
        JSONObject jsonObjParam = new JSONObject();
        try {
            jsonObjParam.put("page.pageNo", page);
            jsonObjParam.put("page.pageSize", Constant.LIMIT);
            jsonObjParam.put("ancestors", ancestors);
            jsonObjParam.put("searchTotal", "");
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, jsonObjParam);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson(
                    "https://shop.example/prod-api/appdealer/api/article/agro/list"
                    , jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both finish calls run on every reply, so whichever spinner is
                            // showing stops.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Gson gson = new Gson();
                            AgroList agroList = gson.fromJson(s, AgroList.class);
                            if (agroList.getStatus() == 0) {
                                if (isLoadMore) {
                                    // Appends only when the response is for the page currently
                                    // expected. A late load-more reply, for example page 3
                                    // arriving after a refresh reset page to 1, is dropped. Any
                                    // other mismatched reply is dropped too, and the page steps back.
                                    if (agroList.getPage().getPageNo() == page) {
                                        dataAgro.addAll(agroList.getData());
                                    } else if (page == requestedPage) {
                                        // For example, if page 2 is requested and the reply
                                        // reports page 1, page goes back to 1 and the next
                                        // load-more asks for 2 again.
                                        page--;
                                    }
                                } else {
                                    // A refresh replaces the whole list with page 1 instead of
                                    // appending to it.
                                    dataAgro.clear();
                                    dataAgro.addAll(agroList.getData());
                                }
                                commonAdapterAgro.notifyDataSetChanged();
                            } else {
                                // Only the call whose increment still stands undoes it. If a
                                // refresh has since reset page to 1, page is left alone.
                                if (isLoadMore && page == requestedPage) {
                                    page--;
                                }
                                ToastUtils.showShort("" + agroList.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (isLoadMore && page == requestedPage) {
                                page--;
                            }
                            ToastUtils.showShort(R.string.error_500);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from AgroFilterActivity changes the filter; a cancelled return
        // keeps the current ancestors. The tab and grid selection are not touched, so the list can
        // be filtered by a path the grid does not show as picked.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FILTER) {
            ancestors = data.getStringExtra("ancestors");
            refreshLayout.autoRefresh();
        }
    }
}
