/*
 * Shows the villages a terminal covers as a paged list with pull-to-refresh and load-more, and
 * lets the user add more villages. onCreate builds the views, wires the refresh layout and
 * registers with EventBus; its refresh and load-more callbacks both go through load, which fills
 * the shared data list behind the adapter. The add button opens SelectTownActivity, and the
 * villages picked there come back as an EventBus message. Each picked village is saved by its own
 * request, and each successful save reloads page 1. The fields page and SIZE are state shared
 * between load, the save and edit callbacks and the next button. A RESULT_OK from
 * CropCoverActivity is passed up to the caller, and then this screen closes.
 */
package com.norlania.dealer.terminal_dealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class FinalVillageCoverActivity extends BaseAppActivity implements View.OnClickListener {
    private ListView listView;
    private TextView titleTv;

    /**
     * Backing list handed to the adapter; load clears or appends to this same instance, so the
     * adapter never needs a new reference.
     */
    private List<TerminalCoverVillage> data = new ArrayList<>();
    private CommonAdapter<TerminalCoverVillage> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * Number of the page last asked for. Load-more raises it before sending and failed paths lower
     * it again, so after a reply it points at the last page that really loaded.
     */
    private int page = 1;
    private String terminalID;
    private String dearId;
    private View btn_next;
    private View btn_add;
    /**
     * Row count after the last successful load; the next button needs it above zero.
     */
    private int SIZE = 0;
    /**
     * Request code for CropCoverActivity, matched in onActivityResult to pass the result back up.
     */
    public static final int REQUEST_CODE_ADD_CROP = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_cover);
        initView();
        initBase();
        initList();
        findViewById(R.id.back).setOnClickListener(this);
        // Pairs with the unregister in onDestroy; events are received only between the two calls.
        EventBus.getDefault().register(this);
    }

    /** The villages picked via SelectTownActivity arrive as msg 1 (a List of Area); each is saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMsg() == 1) {
            // The cast is unchecked: a msg-1 event whose object is not a List of Area throws
            // ClassCastException. Picking three villages sends three save requests, each with its
            // own dialog and its own reload.
            for (Area area : (List<Area>) event.getObj()) {
                saveVillageCover(area.getId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep sending
        // events to it.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("终端村级覆盖");
        findViewById(R.id.book).setVisibility(View.GONE);
        findViewById(R.id.ll_top_add).setVisibility(View.GONE);
        terminalID = getIntent().getStringExtra("terminalID");
        dearId = getIntent().getStringExtra("dearId");
        btn_next = findViewById(R.id.btn_next);
        btn_add = findViewById(R.id.btn_add);
        btn_next.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_next.setVisibility(View.GONE);
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalCoverVillage>(this, data, R.layout.item_terminal_cover_village_select) {
            @Override
            public void convert(ViewHolder holder, TerminalCoverVillage item) {
                holder.setText(R.id.txtTownName, MyStringUtils.isNull(item.getTownName(),""));
                holder.setText(R.id.txtVillageName, MyStringUtils.isNull(item.getVillageName(),""));
                // The cover box is selected on every row; only the weak-village box changes, and
                // it is selected only when isBoruocun is exactly "1".
                holder.getView(R.id.check_villagecover).setSelected(true);
                if(item.getIsBoruocun().equals("1")){
                    holder.getView(R.id.check_isweakVillage).setSelected(true);
                }else{
                    holder.getView(R.id.check_isweakVillage).setSelected(false);
                }

            }
        };
        listView.setAdapter(commonAdapter);
        // autoRefresh fires the refresh listener, so the first load(false) comes from here;
        // initRefreshLayout must run first or no listener is set.
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
     * next=true asks for the following page and appends it; next=false resets to page 1 and
     * replaces the whole list.
     */
    private void load(boolean next) {
        if (next) {
            page++;
        } else {
            page = 1;
        }
        // Keeps the page number this request went out with. Example: a load-more is sent for page
        // 2 (requestPage 2), then a refresh sets page to 1; when the page-2 reply arrives, pageNo
        // 2 differs from page 1 and page differs from requestPage, so the reply is dropped and
        // page is left alone.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalId", terminalID);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/cover_village/list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped on every reply, whichever gesture started the
                    // load.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Log.e("fvca",s);
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 means success. The body is parsed twice: first as BaseResponse for
                    // the status and message, then as the typed response for the rows.
                    if (baseResponse.getStatus() == 0) {
                        TerminalCoverVillageResponse response = new Gson().fromJson(s, TerminalCoverVillageResponse.class);
                        // A null data list leaves both the rows and SIZE unchanged.
                        if (response.getData() != null) {
                            if (next) {
                                // A load-more reply is appended only if its page number matches
                                // the current page, so a reply that arrives after a refresh has
                                // reset page to 1 is dropped. Any other mismatched reply is
                                // dropped too, and the page steps back.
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
                            SIZE = data.size();
                        }
                    } else {
                        // A failed load-more steps the page back so the next attempt asks for the
                        // same page again; for example, page 3 fails, page returns to 2, and the
                        // next load-more requests 3 again.
                        if (next) {
                            page--;
                        }
                        // The + "" turns a null message into the text "null" rather than passing
                        // null to the toast.
                        Toast.makeText(FinalVillageCoverActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    super.onError(e);
                    if (next) {
                        page--;
                    }
                    Toast.makeText(FinalVillageCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_next:
                // SIZE is the only check here; it comes from the last successful load.
                if (SIZE > 0) {
                    // All of this activity's extras, including terminalID and dearId, are
                    // forwarded so CropCoverActivity works on the same terminal.
                    startActivityForResult(new Intent(this, CropCoverActivity.class).putExtras(getIntent().getExtras()), REQUEST_CODE_ADD_CROP);
                } else {
                    Toast.makeText(this, "至少选择一个乡镇", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add:
                // The selection made there does not come back through an activity result; it
                // arrives through onMessageEvent.
                startActivity(new Intent(this, SelectTownActivity.class).putExtra("dearId", dearId));
                break;
        }
    }

    /**
     * Posts a cover record for one village with isBoruocun set to "0". A cancellable progress
     * dialog stays up until the reply or the error arrives.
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
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/cover_village/cover", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        // On success the list reloads from page 1, which also resets SIZE. The
                        // notifyDataSetChanged below runs before that reload returns.
                        load(false);
                    } else {
                        Toast.makeText(FinalVillageCoverActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                    commonAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(FinalVillageCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 编辑VillageCover数据
    private void editVillageCover(String villageId, boolean isWeak, boolean del) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalId", terminalID);
            if (del) {
                jsonObject.put("delFlag", "1");
                jsonObject.put("id", villageId);
            } else {
                if (isWeak) {
                    jsonObject.put("isBoruocun", "1");
                } else {
                    jsonObject.put("isBoruocun", "0");
                }
                jsonObject.put("villageId", villageId);
            }
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在连接");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/cover_village/cover", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // Decremented only when a delete succeeds; the reload then sets SIZE to the new
                    // row count.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        if (del) {
                            SIZE--;
                        }
                        load(false);
                    } else {
                        Toast.makeText(FinalVillageCoverActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                    commonAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(FinalVillageCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CROP:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
