/*
 * Lists the crops a terminal covers, one page at a time with pull-to-refresh, and lets the user
 * remove a crop from its row or add crops picked in AddCropCoverActivity. onCreate reads
 * terminalID, wires the refresh and load-more listeners, binds the adapter to dataList and calls
 * autoRefresh, which fetches page 1 through load(false). Each row's btnSelectCrop calls delete
 * with that row's productId. delete and save post to a single cover endpoint and reload page 1 on
 * success, and the resulting load refreshes SIZE. Submit reads SIZE to decide whether to return
 * RESULT_OK.
 */
package com.norlania.dealer.terminal_dealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TerminalCropCover;
import com.norlania.dealer.models.TerminalCropCoverListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlantCoverCopyActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Number of rows in dataList after the latest successful load; submit treats a value of zero
     * as having no crop chosen.
     */
    private int SIZE = 0;
    private String dealerName;
    private List<TerminalCropCover> dataList = new ArrayList<>();
    /**
     * Copied from the Intent extra "terminalID" in initView and sent as terminalId in the list,
     * save and delete bodies.
     */
    private String terminalID;

    private CommonAdapter<TerminalCropCover> commonAdapter;
    private ListView listView;

    private List<TerminalCropCover> selectCropList = new ArrayList<>();
    private int select;

    /**
     * Tags the AddCropCoverActivity request so that onActivityResult handles only its result.
     */
    private final static int REQUEST_CODE_CROP_COVER = 1001;

    RefreshLayout refreshLayout;

    /**
     * Latest page requested, starting at 1. load(true) raises it before sending and rolls it back
     * when a load-more fails.
     */
    private int page = 1;

    private String dearId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen uses the same layout and row layout as PlantCoverActivity, but here the add
        // row and submit button stay visible.
        setContentView(R.layout.activity_crop_cover);
        initBase();
        // terminalID has to be read before initList runs, since autoRefresh there starts the first
        // list request.
        initView();
        initList();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initView(){
        // If the launching Intent lacks "terminalID", the field stays null for every request this
        // screen makes.
        terminalID = getIntent().getStringExtra("terminalID");
        dearId = getIntent().getStringExtra("dearId");
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    private void initList(){
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // dataList is handed to the adapter directly, so every change made by load reaches the
        // list through notifyDataSetChanged.
        commonAdapter = new CommonAdapter<TerminalCropCover>(this, dataList, R.layout.item_terminal_crop_cover) {
            @Override
            public void convert(ViewHolder holder, final TerminalCropCover terminalCropCover) {
                holder.setText(R.id.txtPlantName, terminalCropCover.getPlantName());
                holder.setText(R.id.txtPlantType, terminalCropCover.getPlantType());
                // The click handler captures the row's own item, so the delete goes out for the
                // crop shown in that row even after the adapter recycles views.
                holder.setOnClickListener(R.id.btnSelectCrop, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delete(terminalCropCover.getProductId());
                    }
                });
                // Each row's check view is shown as selected, with no per-row flag behind it.
                holder.getView(R.id.check).setSelected(true);
            }
        };

        listView.setAdapter(commonAdapter);
        // autoRefresh starts the first load by calling the refresh listener, which runs
        // load(false).
        refreshLayout.autoRefresh();
    }

    /**
     * Holds the same rows as dataList; both lists are cleared and appended together in load.
     */
    private List<TerminalCropCover> terminalCropList = new ArrayList<>();

    //加载列表
    private void load(final boolean more){
        // Example: with page at 2, load(true) sends page 3 and load(false) sends page 1.
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // Captured page for this call; the reply compares it with page to see whether a refresh
        // has reset page meanwhile.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        try {
            // Sends page.pageNo, terminalId and a page.pageSize of Constant.LIMIT.
            object.put("page.pageNo", page);
            object.put("terminalId", terminalID);
            object.put("page.pageSize", Constant.LIMIT);

            // The object returned here is what gets posted as the request body.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this,object);

            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/cover_plant/list", jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String s) {

                            // Stopping both indicators first means a failed status still ends the
                            // spinner the user started.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // status 0 is the only value treated as success; any other status
                            // shows the server's msg instead.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0){
                                TerminalCropCoverListResponse terminalCropCoverListResponse =
                                        new Gson().fromJson(s, TerminalCropCoverListResponse.class);
                                if (more) {
                                    // A reply whose page number differs from the one last
                                    // requested is dropped. Example: a page 3 reply that arrives
                                    // after a refresh has reset page to 1. The page steps back
                                    // unless a refresh has reset it.
                                    if (terminalCropCoverListResponse.getPage().getPageNo() == page) {
                                        dataList.addAll(terminalCropCoverListResponse.getData());
                                        terminalCropList.addAll(terminalCropCoverListResponse.getData());
                                    } else if (page == requestPage) {
                                        page--;
                                    }
                                } else {
                                    // On refresh the old rows are dropped before page 1 is added,
                                    // so the list holds only what the server now returns.
                                    dataList.clear();
                                    terminalCropList.clear();
                                    dataList.addAll(terminalCropCoverListResponse.getData());
                                    terminalCropList.addAll(terminalCropCoverListResponse.getData());
                                }

                                // notifyDataSetChanged redraws the rows, and SIZE then becomes the
                                // total count across all loaded pages, e.g. 15 after pages of 10
                                // and 5.
                                commonAdapter.notifyDataSetChanged();
                                SIZE = dataList.size();
                            }
                            else{
                                // Undoes the increment from load(true), so a retried load-more
                                // requests the same page again.
                                if (more) {
                                    page--;
                                }
                                // Adding "" keeps makeText from receiving a null message; a
                                // missing msg shows as "null".
                                Toast.makeText(PlantCoverCopyActivity.this, baseResponse.getMsg() + "",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // A transport error also undoes a load-more's page increment; a failed
                            // refresh leaves page at 1.
                            if (more) {
                                page--;
                            }

                            Toast.makeText(PlantCoverCopyActivity.this, R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK end here without reading ModelSingle.
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == REQUEST_CODE_CROP_COVER){
            // Crop choices come from ModelSingle, cast to a list of DepartmentCoverCrop; the
            // returned Intent is not read.
            Object model = ModelSingle.getInstance().getModel();
            List<DepartmentCoverCrop> dl = (List<DepartmentCoverCrop>)model;
            // Sends one save per chosen crop, in list order, without waiting for replies; each
            // success triggers its own reload of page 1.
            for (DepartmentCoverCrop dc:dl){
                save(dc.getId());
            }
        }
    }

    //初始化刷新
    private void initRefreshLayout(){
        // The refresh listener must be in place before autoRefresh runs, or the first load would
        // never start.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads from page 1 and replaces the list.
                load(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Reaching the end of the list asks for the next page, which is appended to the
                // list.
                load(true);
            }
        });
    }

    //删除
    private void delete(String productId){
        // delFlag "1" marks this post to the cover endpoint as a removal; the add in save sends
        // the same fields without it.
        JSONObject object = new JSONObject();
        try {
            object.put("productId",productId);
            object.put("delFlag","1");
            object.put("terminalId",terminalID);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this,object);
            // A progress dialog covers the request and is dismissed in onNext or onError,
            // whichever comes.
            final Dialog dialog = ProgressUtil.createDialogCancle(this,"正在连接");
            dialog.show();
            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/cover_plant/cover",jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Decremented only on success. A successful delete then reloads
                            // page 1, which resets SIZE to the reloaded count.
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0){
                                SIZE--;
                                load(false);
                            }else{
                                Toast.makeText(PlantCoverCopyActivity.this, baseResponse.getMsg() + "",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(PlantCoverCopyActivity.this, R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //添加
    private void save(String productId){
        // Adds one crop for this terminal; its productId is the id of a DepartmentCoverCrop passed
        // in from onActivityResult.
        JSONObject object = new JSONObject();
        try {
            object.put("terminalId",terminalID);
            object.put("productId",productId);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this,object);
            final Dialog dialog = ProgressUtil.createDialogCancle(this,"正在连接");
            dialog.show();
            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/cover_plant/cover",jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0){
                                // Reloads page 1 after a successful add so that the new crop is
                                // listed.
                                load(false);
                            }else{
                                Toast.makeText(PlantCoverCopyActivity.this, baseResponse.getMsg() + "",Toast.LENGTH_SHORT).show();
                            }
                            // Indicators are stopped after the reply is handled whether or not the
                            // status was 0.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(PlantCoverCopyActivity.this, R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSubmit:
                // With SIZE 0 the screen stays open and asks the user to choose at least one crop.
                if (SIZE > 0){
                    setResult(RESULT_OK);
                    // finish() only queues the close, so the toast that follows still shows.
                    finish();
                    Toast.makeText(this, "提交成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "至少选择一种作物",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add:
                // Opens the crop picker; its RESULT_OK triggers one save per picked crop in
                // onActivityResult.
                startActivityForResult(new Intent(this, AddCropCoverActivity.class), REQUEST_CODE_CROP_COVER);
                break;
        }
    }
}
