/*
 * Shows a paged list of check records for one model field, fetched from one of two record
 * endpoints chosen by the "type" intent extra. onCreate sets the layout and calls initList, which
 * wires the refresh layout and adapter and then starts an automatic refresh. The refresh listener
 * calls load(false) and the load-more listener calls load(true). load posts the id and page number
 * as JSON, and its subscriber either replaces or appends to the shared data list that the adapter
 * renders. Item clicks pass the chosen record to a detail screen, and the shared page counter is
 * stepped back when a load-more fails.
 */
package com.norlania.dealer.model_field;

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
import com.norlania.dealer.models.ModelFieldCheckList;
import com.norlania.dealer.models.ModelFieldCheckListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ModelFieldCheckListActivity extends BaseAppActivity {
    private CommonAdapter<ModelFieldCheckList> commonAdapter;
    private ListView list;
    private String modelFieldId;
    private String type;
    /**
     * One-based number of the last requested page; load increments it before a load-more and
     * resets it to 1 on refresh.
     */
    private int page = 1;
    private Dialog dialog;
    RefreshLayout refreshLayout;
    /**
     * Backing list shared with commonAdapter; it is changed in place so notifyDataSetChanged can
     * show the change, and onItemClick indexes it by row position.
     */
    private List<ModelFieldCheckList> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_field_check_list);
        initBase();
        initList();
    }

    /**
     * more selects append mode. The intent extras are read again on every call, and modelFieldId
     * keeps its previous value when the extra is absent.
     */
    private void load(boolean more) {
        if (getIntent().getStringExtra("modelFieldId") != null){
            modelFieldId = getIntent().getStringExtra("modelFieldId");
        }
        type = getIntent().getStringExtra("type");

        if (more) {
            page++;
        } else {
            page = 1;
        }
        // Records the page this call asked for, so the callback can tell whether another call has
        // moved page since. Example: load(true) with page at 2 sets both page and requestPage to
        // 3.
        final int requestPage = page;
       JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",modelFieldId);
            // The dotted keys are sent as flat property names, not as nested objects.
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            // obj wraps the query together with login data from MyHttpUtil, and its string form
            // becomes the request body.
            JSONObject obj = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            Observable<String> rx = null;
            // type "1" and "2" use different record endpoints
            if (type.equals("1")){
                rx = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/modelfield/check/get_record", obj.toString());
            }else if(type.equals("2")){
                rx = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/modelfield/check/get_record", obj.toString());
            }
            rx.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String val) {
                    // Both finish calls run on every response, so the spinner stops whether this
                    // call was a refresh or a load-more.
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(val, BaseResponse.class);
                    // Status 0 means success. The body is parsed twice: first as BaseResponse for
                    // the status and message, then as the list response.
                    if (response.getStatus() == 0) {
                        ModelFieldCheckListResponse checkResponse = new Gson().fromJson(val, ModelFieldCheckListResponse.class);
                        if (more) {
                            // only append when the response belongs to the requested page
                            if (checkResponse.getPage().getPageNo() == page) {
                                // Appends after the existing rows, so earlier pages stay in place.
                                data.addAll(checkResponse.getData());
                            } else if (page == requestPage) {
                                // Reached when the returned page number differs and no other call
                                // has changed page since this request. For example, if page 3 was
                                // requested and page 2 came back, page returns to 2.
                                page--;
                            }
                        } else {
                            // A refresh replaces the whole list with the rows from page 1.
                            data.clear();
                            data.addAll(checkResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    }else{
                        if (more) {
                            // Undoes the increment made in load, so the next load-more asks for
                            // the same page again.
                            page--;
                        }
                        // The "" + prefix turns a null message into the text "null" instead of
                        // failing.
                        Toast.makeText(ModelFieldCheckListActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // HttpSubscriber's own error handling runs first, before the page rollback and
                    // UI cleanup.
                    super.onError(e);
                    if (more) {
                        // Same rollback as for a non-zero status, so a retry requests the failed
                        // page.
                        page--;
                    }
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(ModelFieldCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSONException only prints the stack trace, and the list is left as it was.
            e.printStackTrace();
        }


    }

    /**
     * Must run before any load, because the callbacks in load call finishRefresh and
     * finishLoadMore on refreshLayout.
     */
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
    private void initList() {
        initRefreshLayout();
        list = (ListView) findViewById(R.id.list);
        // convert fills one row. Rows exist only after a load has set type, and type decides the
        // label text and whether llTrue is shown.
        commonAdapter = new CommonAdapter<ModelFieldCheckList>(this, data, R.layout.item_check_simple) {
            @Override
            public void convert(ViewHolder holder, ModelFieldCheckList modelFieldCheckList) {
                holder.setText(R.id.time,modelFieldCheckList.getUpdateTime());
                holder.setText(R.id.tip, MyStringUtils.isNull(modelFieldCheckList.getCheckTip(),""));
                if (type.equals("1")){
                    holder.setVisible(R.id.llTrue,true);
                    holder.setText(R.id.checkRecord,"交办事项：");
                }else if(type.equals("2")){
                    holder.setVisible(R.id.llTrue,false);
                    holder.setText(R.id.checkRecord,"检核小结：");
                }

                // A dataState of "0" gets one label, any other non-empty value gets the other, and
                // an empty or null value shows a dash.
                if(!TextUtils.isEmpty(modelFieldCheckList.getDataState())){
                    holder.setText(R.id.tv_correct,modelFieldCheckList.getDataState().equals("0")?"否":"是");
                }else{
                    holder.setText(R.id.tv_correct,"-");
                }
                holder.setText(R.id.username, MyStringUtils.isNull(modelFieldCheckList.getCreateByName(),""));
                // The voice block is shown only when both the voice value and its length are
                // non-empty.
                if(modelFieldCheckList.getCheckVoice()!=null && modelFieldCheckList.getCheckVoice().length()>0 && modelFieldCheckList.getCheckVoiceLength()!=null && modelFieldCheckList.getCheckVoiceLength().length()>0){
                    holder.setVisible(R.id.layout_voice, true);
                }else{
                    holder.setVisible(R.id.layout_voice, false);
                }
                // The image block is shown only when the photo string is non-empty.
                if(modelFieldCheckList.getCheckPhoto()!=null && modelFieldCheckList.getCheckPhoto().length()>0){
                    holder.setVisible(R.id.layout_img, true);
                }else{
                    holder.setVisible(R.id.layout_img, false);
                }

            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is used directly as an index into data, since the adapter is built on that
                // same list.
                ModelFieldCheckList entity = data.get(i);
                // Passes the record's fields and the current type to ModelFieldCheckInfoActivity,
                // with the state under the key "date_state".
                startActivity(new Intent(ModelFieldCheckListActivity.this, ModelFieldCheckInfoActivity.class).putExtra("time", entity.getUpdateTime())
                        .putExtra("name", entity.getCreateByName())
                        .putExtra("tip", entity.getCheckTip())
                        .putExtra("voice", entity.getCheckVoice())
                .putExtra("voiceLength",entity.getCheckVoiceLength())
                        .putExtra("photos", entity.getCheckPhoto())
                .putExtra("date_state",entity.getDataState())
                .putExtra("type",type));
            }
        });
        // autoRefresh fires onRefresh, so the first page loads through load(false) as soon as the
        // screen opens.
        refreshLayout.autoRefresh();
    }
}
