/*
 * Shows a paged, pull-to-refresh list of check records for one grower. load builds a JSON body
 * with the id, page number and page size, adds login data through MyHttpUtil, and posts it to one
 * of two endpoints chosen by the "type" extra. The reply fills data, which is the list behind
 * commonAdapter. A refresh resets page to 1 and replaces the list, a load-more advances page and
 * appends, and a failed load-more takes the advance back. Tapping a row opens
 * LargeGrowerCheckInfoActivity with that record's fields and the same type.
 */
package com.norlania.dealer.large_grower;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlania.dealer.models.LargeGrowerCheckList;
import com.norlania.dealer.models.LargeGrowerCheckListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class LargeGrowerCheckListActivity extends BaseAppActivity {

    /**
     * page is the 1-based page last asked for; for example, with page at 3 a load-more asks for 4,
     * and a failure sets it back to 3.
     */
    private int page = 1;
    private String bigFarmerId;
    private String type;
    RefreshLayout refreshLayout;
    private ListView list;
    private CommonAdapter<LargeGrowerCheckList> commonAdapter;
    private List<LargeGrowerCheckList> data = new ArrayList<>();

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_check_list);
        initBase();

        initList();
    }

    private void load(boolean loadmore) {
        // bigFarmerId keeps its previous value when the intent lacks "mBigfarmerID", while type is
        // read again on every load.
        if(getIntent().getStringExtra("mBigfarmerID")!=null){
            bigFarmerId=getIntent().getStringExtra("mBigfarmerID");
        }
        type = getIntent().getStringExtra("type");
        if (loadmore)
            page++;
        else page = 1;
        // requestPage keeps the page this call asked for, so the reply handler can tell whether
        // page has moved since the request was sent.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        try {
            object.put("id", bigFarmerId);
            // The paging keys are sent as flat dotted names, with Constant.LIMIT rows per page.
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);

            // Each request makes a new progress dialog; it is dismissed in both onNext and
            // onError.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();


            // Login data is merged in after the paging fields, so the posted body carries both.
            object = MyHttpUtil.getJsonObjWithLogin(LargeGrowerCheckListActivity.this, object);
            DataManager dataManagertask = new DataManager(LargeGrowerCheckListActivity.this);
            Observable<String> arrayObservable = null;
            // Both types send the same body and differ only in the endpoint.
            if (type.equals("1")) {
                arrayObservable = dataManagertask.loadPostJsonInfoWithJson(
                        "https://dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersVisitCheckList",
                        object.toString());
            } else if (type.equals("2")) {
                arrayObservable = dataManagertask.loadPostJsonInfoWithJson(
                        "https://dealer.example/prod-api/appdealer/api/dist/bigfarmers/check/list",
                        object.toString());
            }
            arrayObservable.subscribe(new HttpSubscriber<String>() {

                @Override
                public void onNext(String result) {
                    // The dialog and both indicators are stopped before the status check, so they
                    // end whether the reply succeeds or not.
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // The reply is parsed as BaseResponse to read the status and message, and
                    // parsed a second time as the full list response only when the status is 0.
                    BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        LargeGrowerCheckListResponse response = new Gson().fromJson(result, LargeGrowerCheckListResponse.class);
                        if (loadmore) {
                            // A load-more page is appended only when the server echoes the
                            // requested pageNo, so a mismatched page is dropped and page is
                            // stepped back.
                            if (response.getPage().getPageNo() == page)
                                data.addAll(response.getData());
                            else if (page == requestPage)
                                page--;
                        } else {
                            data.clear();
                            data.addAll(response.getData());
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status on load-more steps page back, so the next pull-up asks
                        // for the same page again: page 2 goes to 3, fails, and returns to 2.
                        if (loadmore)
                            page--;
                        Toast.makeText(LargeGrowerCheckListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Network errors undo a load-more advance the same way as a bad status.
                    if (loadmore)
                        page--;
                    Toast.makeText(LargeGrowerCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down reloads from page 1, and pull-up asks for the next page.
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

    private void initList() {
        initRefreshLayout();
        list = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<LargeGrowerCheckList>(this, data, R.layout.item_check_simple) {
            @Override
            public void convert(ViewHolder holder, LargeGrowerCheckList bean) {
                holder.setText(R.id.time, bean.getUpdateDate());
                holder.setText(R.id.tip, MyStringUtils.isNull(bean.getCheckTip(), ""));
                // type is the field that load sets; rows exist only after a load, so it has
                // already been read when convert runs.
                if (type.equals("1")) {
                    holder.setVisible(R.id.llTrue, true);
                    holder.setText(R.id.checkRecord, "交办事项：");
                } else if (type.equals("2")) {
                    holder.setVisible(R.id.llTrue, false);
                    holder.setText(R.id.checkRecord, "检核小结：");
                }
                // A dataState of "0" shows the negative text, any other non-empty value the
                // positive text, and an empty or null value a dash.
                if (!TextUtils.isEmpty(bean.getDataState())) {
                    holder.setText(R.id.tv_correct, bean.getDataState().equals("0") ? "否" : "是");
                } else {
                    holder.setText(R.id.tv_correct, "-");
                }
                holder.setText(R.id.username, MyStringUtils.isNull(bean.getCreateByName(),""));


                // The voice row needs both a voice file and a non-empty length.
                if (bean.getCheckVoice() != null && bean.getCheckVoice().length() > 0 && bean.getCheckVoiceLength() != null && bean.getCheckVoiceLength().length() > 0) {
                    holder.setVisible(R.id.layout_voice, true);
                } else {
                    holder.setVisible(R.id.layout_voice, false);
                }

                // The image row is shown only when the record has a non-empty photo value.
                if (bean.getCheckPhoto() != null && bean.getCheckPhoto().length() > 0) {
                    holder.setVisible(R.id.layout_img, true);
                } else {
                    holder.setVisible(R.id.layout_img, false);
                }
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, because the adapter shows data in order and no
                // header views are added.
                LargeGrowerCheckList bean = data.get(position);
                // The creation date is passed here, while the row itself shows the update date.
                startActivity(new Intent(LargeGrowerCheckListActivity.this, LargeGrowerCheckInfoActivity.class)
                        .putExtra("time", bean.getCreateDate())
                        .putExtra("name", bean.getCreateByName())
                        .putExtra("tip", bean.getCheckTip())
                        .putExtra("voice", bean.getCheckVoice())
                        .putExtra("voiceLength", bean.getCheckVoiceLength())
                        .putExtra("photos", bean.getCheckPhoto())
                        .putExtra("date_state", bean.getDataState())
                        .putExtra("type",type));
            }
        });
        // autoRefresh comes last, so the first refresh finds refreshLayout, commonAdapter and the
        // click listener already in place.
        refreshLayout.autoRefresh();

    }
}
