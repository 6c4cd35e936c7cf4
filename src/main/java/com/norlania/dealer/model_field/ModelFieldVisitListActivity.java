/*
 * Lists a model field's visit records in pages with pull-to-refresh and load-more, fetched from
 * one of two endpoints chosen by the "type" extra ("1" or "2"). A refresh calls load(false), which
 * resets to page 1 and replaces the list; load-more calls load(true), which advances the page and
 * appends, rolling the page back if the request fails. initList wires the refresh listeners, binds
 * the adapter to the shared data list, then triggers the first refresh. Tapping a row opens
 * ModelFieldVisitInfoActivity with that record's fields as extras, and onDestroy cancels any
 * pending request and closes the progress dialog.
 */
package com.norlania.dealer.model_field;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.norlania.dealer.adapter.SimplePhotoAdapter;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelFieldVisitList;
import com.norlania.dealer.models.ModelFieldVisitListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

public class ModelFieldVisitListActivity extends BaseAppActivity {
    private ListView list;
    private CommonAdapter<ModelFieldVisitList> commonAdapter;
    private GridView grid;
    private SimplePhotoAdapter<Integer> adapter;
    private List<Integer> photodata = new ArrayList<>();
    private Dialog dialog;
    RefreshLayout refreshLayout;
    private String modelFieldId;
    /**
     * One-based number of the last requested page; it is advanced before the request and stepped
     * back on failure, so the next load-more retries the same page.
     */
    private int page = 1;
    private String type;
    /**
     * The adapter holds this same list, so mutating it and calling notifyDataSetChanged is how the
     * screen updates.
     */
    private List<ModelFieldVisitList> data = new ArrayList<>();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_field_visit_list);

        initBase();
        initList();
    }

    private void load(boolean more) {

        // Extras are re-read on every load; this screen expects "modelFieldId", not "id".
        modelFieldId = getIntent().getStringExtra("modelFieldId");
        type = getIntent().getStringExtra("type");

        // Example: with pages 1 and 2 loaded, load-more sets page to 3; if that request fails, the
        // callbacks bring it back to 2.
        if (more) {
            page++;
        } else {
            page = 1;
        }

        // Paging parameters use dotted keys, with page size from Constant.LIMIT; the object is
        // then passed through MyHttpUtil.getJsonObjWithLogin and that result is what gets posted.
        final JSONObject object = new JSONObject();
        try {
            object.put("id", modelFieldId);
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);
            object.put("page.orderBy", "");
            // A new dialog replaces the field on each load, so onDestroy only dismisses the most
            // recent one.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            JSONObject mobj = MyHttpUtil.getJsonObjWithLogin(this, object);

            DataManager dataManager = new DataManager(this);
            Observable<String> observable = null;
            // Type "1" and type "2" post the same body to different record endpoints.
            if (type.equals("1")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/modelfield/visit/get_record", mobj.toString());
            } else if (type.equals("2")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/modelfield/visit/get_record", mobj.toString());
            }
            subscription = observable
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both finishRefresh and finishLoadMore are called whichever action
                            // started the load, so the active indicator always stops.
                            dialog.dismiss();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The body is parsed twice: first as BaseResponse to read status and
                            // message, then as the typed response for the records; status 0 means
                            // success.
                            BaseResponse resp = new Gson().fromJson(s, BaseResponse.class);
                            if (resp.getStatus() == 0) {
                                ModelFieldVisitListResponse modelFieldVisitListResponse = new Gson().fromJson(s, ModelFieldVisitListResponse.class);
                                if (modelFieldVisitListResponse.getData() != null) {
                                    // A refresh replaces the list and a load-more appends; a null
                                    // data field leaves the list untouched.
                                    if (!more) {
                                        data.clear();
                                    }
                                    data.addAll(modelFieldVisitListResponse.getData());
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else if (more) {
                                // A non-zero status on load-more steps the page back; on refresh
                                // page stays at 1.
                                page--;
                            }
                            // The server message is toasted whether the status is success or
                            // failure.
                            Toast.makeText(ModelFieldVisitListActivity.this, "" + resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Network or parsing errors roll back the page the same way as a
                            // failed status and show the generic error string.
                            if (more) {
                                page--;
                            }
                            dialog.dismiss();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(ModelFieldVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        // Assigned here before the adapter and first load, so the request callbacks always find
        // refreshLayout set.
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

    private void initList() {
        initRefreshLayout();

        list = (ListView) findViewById(R.id.list);

        commonAdapter = new CommonAdapter<ModelFieldVisitList>(this, data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder holder, final ModelFieldVisitList item) {
                holder.setText(R.id.time, item.getUpdateTime());
                holder.setText(R.id.tip, MyStringUtils.isNull(item.getVisitTip(), ""));
                holder.setText(R.id.username, MyStringUtils.isNull(item.getCreateByName(), ""));

                // The voice area is shown only when both the voice value and its length are
                // non-empty.
                if (item.getVisitVoice() != null && item.getVisitVoice().length() > 0
                        && item.getVisitVoiceLength() != null && item.getVisitVoiceLength().length() > 0) {

                    holder.setVisible(R.id.layout_voice, true);
                } else {
                    holder.setVisible(R.id.layout_voice, false);
                }

                if (item.getVisitPhoto() != null && item.getVisitPhoto().length() > 0) {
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
                // The clicked position indexes straight into data, the list the adapter renders.
                ModelFieldVisitList item = data.get(position);
                // Concatenating with "" turns null time, name or tip into the text "null", while
                // voice, length and photos are passed as they are and may be null.
                startActivity(new Intent(ModelFieldVisitListActivity.this, ModelFieldVisitInfoActivity.class)
                        .putExtra("time", "" + item.getUpdateTime())
                        .putExtra("name", "" + item.getCreateByName())
                        .putExtra("tip", "" + item.getVisitTip())
                        .putExtra("voice", item.getVisitVoice())
                        .putExtra("voiceLength", item.getVisitVoiceLength())
                        .putExtra("photos", item.getVisitPhoto())
                );
            }
        });
        // Fires onRefresh, so the first page loads through load(false); it runs last so the
        // adapter is already bound.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the subscription stops late callbacks from touching the dialog and refresh
        // layout after the activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
