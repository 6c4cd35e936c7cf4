/*
 * Edits the list of cover crops bound to one terminal and keeps the user on the screen until at
 * least one is bound. The list is fetched page by page through load. btn_add opens
 * AddCropCoverActivity, and on its OK result each crop held in the ModelSingle holder is bound
 * with its own save request. Each row's button removes one crop through delete. Save and delete
 * post to the same cover endpoint, with delete adding delFlag "1", and a success from either
 * reloads page one. SIZE counts the rows after the last successful load, and btnSubmit returns
 * RESULT_OK only when it is above zero.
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

/**
 * 覆盖作物
 */

public class CropCoverActivity extends BaseAppActivity implements View.OnClickListener {

    private ListView listView;
    RefreshLayout refreshLayout;
    private CommonAdapter<TerminalCropCover> commonAdapter;
    /**
     * Matched in onActivityResult to recognise the reply from AddCropCoverActivity.
     */
    private static final int REQUEST_CODE_CROP_COVER = 1001;//请求码
    /**
     * Backs the adapter. terminalCropList is filled with the same rows in the same steps, so the
     * two lists match after each successful load.
     */
    private List<TerminalCropCover> dataList = new ArrayList<>();
    private List<TerminalCropCover> selectCropList = new ArrayList<>();
    /**
     * One-based. Refresh resets it to 1, and load-more raises it before the request is sent.
     */
    private int page = 1;// 分页
    private String dealerName;
    private String terminalID ;
    private int select;
    private String dearId;
    private List<TerminalCropCover>terminalCropList=new ArrayList<>();
    /**
     * Row count checked by btnSubmit. It is set to dataList.size() after each successful load and
     * lowered by one on each successful delete, until the reload that follows sets it again.
     */
    private int SIZE=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_cover);
        initBase();
        initView();
        initList();
        // The back arrow and the system back key both only show a toast, so the screen can be left
        // only through btnSubmit once a crop is bound.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CropCoverActivity.this,"你必须完成此界面操作",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(CropCoverActivity.this,"你必须完成此界面操作",Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        // terminalID is the key sent with every list, save and delete request.
        terminalID = getIntent().getStringExtra("terminalID");
        dearId = getIntent().getStringExtra("dearId");
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        commonAdapter = new CommonAdapter<TerminalCropCover>(this, dataList, R.layout.item_terminal_crop_cover) {
            @Override
            public void convert(ViewHolder viewHolder, final TerminalCropCover terminalCropCover) {
                viewHolder.setText(R.id.txtPlantName, terminalCropCover.getPlantName());
                viewHolder.setText(R.id.txtPlantType, terminalCropCover.getPlantType());
                // The row's button removes that row's crop by its productId.
                viewHolder.setOnClickListener(R.id.btnSelectCrop, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(terminalCropCover.getProductId());
                    }
                });
                // Every listed row has its check view marked selected, whatever its data.
                viewHolder.getView(R.id.check).setSelected(true);

            }

        };
        listView.setAdapter(commonAdapter);
        // Starts the first fetch through the refresh listener, so page one loads as soon as the
        // adapter is attached.
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
            page = page + 1;
        } else {
            page = 1;
        }
        // Kept so that a mismatched reply steps page back only if no newer request has changed it.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        try {
            object.put("page.pageNo", page);
            object.put("terminalId", terminalID);
            object.put("page.pageSize", Constant.LIMIT);
            // MyHttpUtil adds the login data to the parameters before they are posted.
            JSONObject postObj = MyHttpUtil.getJsonObjWithLogin(this, object);

            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/cover_plant/list", postObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String result) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The status comes from a first parse as BaseResponse. Only status 0
                            // is parsed again as the list response.
                            BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                TerminalCropCoverListResponse listResponse = new Gson().fromJson(result, TerminalCropCoverListResponse.class);
                                if (isLoadMore) {
                                    // Load-more appends when the echoed pageNo equals the current
                                    // page field. For example, with page 2 requested and still
                                    // current, pageNo 2 appends, and pageNo 1 sets page back to 1.
                                    if (listResponse.getPage().getPageNo() == page) {
                                        dataList.addAll(listResponse.getData());
                                        terminalCropList.addAll(listResponse.getData());
                                    } else if (page == requestPage) {
                                        page--;
                                    }
                                } else {
                                    // Both lists are cleared in place, which keeps the adapter's
                                    // reference to dataList.
                                    dataList.clear();
                                    terminalCropList.clear();
                                    dataList.addAll(listResponse.getData());
                                    terminalCropList.addAll(listResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                                // Counted after appending or replacing, so SIZE equals the number
                                // of rows now shown.
                                SIZE=dataList.size();
                            } else {
                                if (isLoadMore) {
                                    // Undoes the increment at the top of load, so a retried
                                    // load-more asks for the same page.
                                    page--;
                                }
                                Toast.makeText(CropCoverActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (isLoadMore) {
                                page--;
                            }
                            Toast.makeText(CropCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定选择的作物
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CROP_COVER:
                    // The chosen crops are read from the shared ModelSingle holder as a list of
                    // DepartmentCoverCrop. Each id is bound with a separate request, and each
                    // success starts its own reload of page one.
                    for (DepartmentCoverCrop item:(List<DepartmentCoverCrop>)ModelSingle.getInstance().getModel()) {
                        save(item.getId());
                    }
                    break;
            }
        }
    }

    private void delete(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", id);
            // delFlag "1" makes this post a removal. save posts to the same endpoint without it.
            object.put("delFlag", "1");
            object.put("terminalId", terminalID);
            JSONObject postObj = MyHttpUtil.getJsonObjWithLogin(this, object);
            // A progress dialog covers each request and is dismissed on both reply and error.
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在连接");
            dialog.show();
            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/cover_plant/cover", postObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                // SIZE drops at once, and the reload started next sets it again
                                // from the fresh list.
                                SIZE--;
                                load(false);
                            } else {
                                Toast.makeText(CropCoverActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(CropCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("terminalId", terminalID);
            object.put("productId", id);
            JSONObject postObj = MyHttpUtil.getJsonObjWithLogin(this, object);
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在连接");
            dialog.show();
            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/cover_plant/cover", postObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                // On success the list reloads from page one to show the newly
                                // bound crop.
                                load(false);
                            } else {
                                Toast.makeText(CropCoverActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // These run on every reply, after success or failure, to stop any
                            // indicator still showing.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(CropCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_add:
                // The chosen crops come back through onActivityResult with
                // REQUEST_CODE_CROP_COVER.
                startActivityForResult(new Intent(CropCoverActivity.this, AddCropCoverActivity.class), REQUEST_CODE_CROP_COVER);
                break;
            case R.id.btnSubmit:
                // For example, with one bound crop SIZE is 1, so the screen returns RESULT_OK and
                // closes. After that crop is deleted SIZE is 0, and the toast asks for at least
                // one crop.
                if(SIZE>0) {
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,"至少选择一种作物",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
