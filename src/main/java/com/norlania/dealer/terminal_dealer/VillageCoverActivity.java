/*
 * Manages the villages a terminal covers: it lists them page by page, lets the user remove a
 * coverage row or flip its isBoruocun flag, and adds villages picked in SelectTownActivity. Picks
 * come back as a MessageEvent with msg 1 on the EventBus; each Area is posted to the cover
 * endpoint, and each successful write reloads page 1. SIZE mirrors the number of loaded rows and
 * gates the next button, which opens CropCoverActivity with the same extras and waits for a
 * result. When that step returns RESULT_OK, this screen passes RESULT_OK on to its own caller and
 * closes. EventBus registration lasts from onCreate to onDestroy.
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
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TerminalCoverVillage;
import com.norlania.dealer.models.TerminalCoverVillageResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class VillageCoverActivity extends BaseAppActivity implements View.OnClickListener{

    /**
     * Request code for the crop step; onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE_ADD_CROP = 2002;
    private View btn_next;
    private View btn_add;
    RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Row count after the last successful load, lowered early on a delete; the next button refuses
     * to continue while it is 0.
     */
    private int SIZE = 0;
    /**
     * Page of the latest list request; refresh resets it to 1 and load-more moves it forward
     * before sending.
     */
    private int page = 1;
    private CommonAdapter<TerminalCoverVillage> commonAdapter;
    private List<TerminalCoverVillage> data = new ArrayList<>();
    /**
     * Terminal id sent with every list and cover request.
     */
    private String terminalID;
    /**
     * Passed on to SelectTownActivity when villages are added.
     */
    private String dearId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_cover);

        // initView runs first, so terminalID and dearId are read before initList triggers the
        // first request.
        initView();
        initBase();
        initList();
        // Registered here and unregistered in onDestroy, so village picks posted while this screen
        // exists reach onMessageEvent.
        EventBus.getDefault().register(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        terminalID = getIntent().getStringExtra("terminalID");
        dearId = getIntent().getStringExtra("dearId");
        btn_next = findViewById(R.id.btn_next);
        btn_add = findViewById(R.id.btn_add);
        btn_next.setOnClickListener(this);
        btn_add.setOnClickListener(this);

    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalCoverVillage>(this, data, R.layout.item_terminal_cover_village_select) {
            @Override
            public void convert(ViewHolder holder, TerminalCoverVillage item) {
                holder.setText(R.id.txtTownName, MyStringUtils.isNull(item.getTownName(),""));
                holder.setText(R.id.txtVillageName, MyStringUtils.isNull(item.getVillageName(),""));
                // Every listed row is an existing coverage, so the cover check is always shown
                // selected; tapping it removes the coverage.
                holder.getView(R.id.check_villagecover).setSelected(true);
                // The weak-village check follows isBoruocun and is selected only for "1".
                if (item.getIsBoruocun().equals("1")){
                    holder.getView(R.id.check_isweakVillage).setSelected(true);
                }else {
                    holder.getView(R.id.check_isweakVillage).setSelected(false);
                }

                View coverview = holder.getConvertView().findViewById(R.id.villagecover);
                //删除覆盖
                coverview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position is read from the view tag at click time rather than
                        // captured in the listener. Convert views are reused, and the tag is reset
                        // on every bind to the current position.
                        int pos = (int) v.getTag();
                        TerminalCoverVillage info = data.get(pos);
                        // A delete sends the coverage record id, not the village id.
                        editVillageCover(info.getId(),false,true);
                    }
                });
                coverview.setTag(holder.getPosition());
                View wvillageview = holder.getConvertView().findViewById(R.id.isWeakVillage);
                wvillageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        TerminalCoverVillage info = data.get(pos);
                        // Sends the opposite flag, addressed by village id: a row with "1" is set
                        // to not weak, and any other value is set to weak.
                        if (info.getIsBoruocun().equals("1")){
                            editVillageCover(info.getVillageId(),false,false);
                        }else {
                            editVillageCover(info.getVillageId(),true,false);
                        }
                    }
                });
                wvillageview.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
        // Fires onRefresh and so load(false) for the first page; the adapter and the refresh
        // listeners must already be set at this point.
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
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

    /**
     * When isLoadMore is true, requests the next page and appends it; when false, reloads page 1
     * and replaces the rows.
     */
    private void load(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this request asked for, so the response can tell whether page has
        // moved since it was sent.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalId", terminalID);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            Observable<String> getNHistoryObservable = dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/cover_village/list", jsonObject.toString());
            getNHistoryObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() ==0) {
                        TerminalCoverVillageResponse response = new Gson().fromJson(s, TerminalCoverVillageResponse.class);
                        if (response.getData() != null){
                            if (isLoadMore) {
                                // A load-more page is appended only if the server echoes the
                                // current page number. Otherwise the increment is undone, but only
                                // if page has not changed since the request. For example, page 3
                                // is requested and the reply says pageNo 2; page is still 3, so it
                                // drops back to 2. If a refresh reset page to 1 in the meantime,
                                // page is left alone.
                                if (response.getPage().getPageNo() == page) {
                                    data.addAll(response.getData());
                                } else if (page == requestPage) {
                                    page--;
                                }
                            } else {
                                data.clear();
                                data.addAll(response.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                            // SIZE follows the rows now shown and is only updated when the reply
                            // carries data.
                            SIZE = data.size();
                        }
                    } else {
                        // A non-zero status rolls back a load-more increment and shows the server
                        // message.
                        if (isLoadMore) {
                            page--;
                        }
                        Toast.makeText(VillageCoverActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    super.onError(e);
                    // Network or parse failures also undo a load-more increment, so the same page
                    // is requested again next time.
                    if (isLoadMore) {
                        page--;
                    }
                    Toast.makeText(VillageCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result here, so unless the crop step already succeeded the
        // caller gets the default canceled result.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_next:
                //下一步
                if (SIZE > 0){
                    startActivityForResult(new Intent(this,CropCoverActivity.class)
                            .putExtras(getIntent().getExtras()),REQUEST_CODE_ADD_CROP);
                }else {
                    Toast.makeText(this, "至少选择一个乡镇", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add:
                //新增
                startActivity(new Intent(this,SelectTownActivity.class)
                        .putExtra("dearId",dearId));
                break;
        }
    }

    /**
     * Adds one village to this terminal's coverage with isBoruocun "0", showing a progress dialog
     * until the reply arrives. On success it reloads page 1; otherwise it shows the server
     * message.
     */
    private void saveVillageCover(String villageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalId", terminalID);
            jsonObject.put("isBoruocun", "0");
            jsonObject.put("villageId", villageId);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            Observable<String> getNHistoryObservable = dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/cover_village/cover", jsonObject.toString());
            getNHistoryObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() ==0) {
                        // Reloading page 1 brings in the new row and resets SIZE from the fetched
                        // data.
                        load(false );
                    } else {
                        Toast.makeText(VillageCoverActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    commonAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(VillageCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes and flag changes share the cover endpoint. A delete sends delFlag "1" with the
     * record id; a flag change sends isBoruocun with the row's village id under villageId.
     */
    private void editVillageCover(String villageId,boolean isweak,boolean isdelte) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalId", terminalID);
            if (isdelte){
                jsonObject.put("delFlag", "1");
                jsonObject.put("id", villageId);
            }else {
                if (isweak){
                    jsonObject.put("isBoruocun", "1");
                }else {
                    jsonObject.put("isBoruocun", "0");
                }
                jsonObject.put("villageId", villageId);
            }

            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            Observable<String> getNHistoryObservable = dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/cover_village/cover", jsonObject.toString());
            getNHistoryObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() ==0) {
                        if (isdelte) {
                            // SIZE is lowered at once so the next button reflects the deletion
                            // before the reload finishes; the reload then sets it again from the
                            // fetched rows.
                            SIZE--;
                        }
                        load(false );
                    } else {
                        Toast.makeText(VillageCoverActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    commonAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(VillageCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed crop step finishes this screen as well and hands RESULT_OK to whoever opened
        // it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_CROP){
            setResult(RESULT_OK);
            finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
       // msg 1 carries the List<Area> chosen in the picker. Each area is saved with its own
       // request, and each success triggers its own reload. Other msg values are ignored.
       switch (event.getMsg()){
           case 1:
               List<Area> list = (List<Area>) event.getObj();
               for (Area area:list){
                   saveVillageCover(area.getId());
               }
               break;

       }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this instance after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
