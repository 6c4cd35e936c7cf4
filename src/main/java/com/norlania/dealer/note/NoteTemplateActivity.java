/*
 * Lets the user pick an SMS template of the type given by the smsType extra from a paged list with
 * pull-to-refresh and load-more. Both gestures call templateList, which posts the page number and
 * size and then replaces or appends to data, the list the adapter renders. The page counter is
 * advanced before each request and stepped back when a load-more fails. Tapping a row stores that
 * template in ModelSingle and finishes with RESULT_OK, so the caller reads the choice from that
 * singleton.
 */
package com.norlania.dealer.note;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CropTemplateResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteTemplateActivity extends BaseAppActivity {

    private RefreshLayout refreshLayout;
    private String smsType;
    private ListView listView;
    private List<CropTemplateResponse.CropTemplate> data = new ArrayList<>();
    private CommonAdapter<CropTemplateResponse.CropTemplate> commonAdapter;
    /**
     * 1-based number of the page last requested; every refresh resets it to 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_template);
        initBase();
        initView();
        initList();
    }

    private void initView() {
        smsType = getIntent().getStringExtra("smsType");
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // Each row shows the template's plant name above its content.
        commonAdapter = new CommonAdapter<CropTemplateResponse.CropTemplate>(this, data, R.layout.item_note_template) {
            @Override
            public void convert(ViewHolder holder, CropTemplateResponse.CropTemplate t) {
                holder.setText(R.id.sms_title,t.getSmsPlant().getPlantName());
                holder.setText(R.id.sms_content, t.getSmsContent());
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result travels through the ModelSingle singleton rather than an Intent
                // extra, so the caller must read it from there.
                ModelSingle.getInstance().setModel(data.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
        // autoRefresh fires the onRefresh listener, which loads page 1; initRefreshLayout has
        // already run, so that listener is in place.
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                templateList(smsType,false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                templateList(smsType,true);
            }
        });
    }

    /**
     * load true asks for the page after the current one, false restarts from page 1 and replaces
     * the list.
     */
    public void templateList(String smsType, boolean load) {
        if (load) {
            page++;
        } else {
            page = 1;
        }
        // requestedPage lets the callbacks tell whether page still holds the number this call
        // sent, and only then may a failure undo the increment. Example: a load-more moves page
        // from 2 to 3; if it fails, page returns to 2, but if a refresh has meanwhile set page to
        // 1, the counter stays at 1.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        JSONObject pageObject = new JSONObject();
        try {
            // Paging goes in a nested page object beside smsType, and the login fields are added
            // to the outer object afterwards.
            pageObject.put("pageNo", page);
            pageObject.put("pageSize", Constant.LIMIT);

            jsonObject.put("smsType", smsType);
            jsonObject.put("page", pageObject);

            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);

            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/sms/template/list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run whatever gesture started the request, so either
                    // spinner stops.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        CropTemplateResponse cropTemplateResponse = new Gson().fromJson(s, CropTemplateResponse.class);
                        if (load) {
                            // Appends only when the page number the server echoes still equals the
                            // counter. A reply that no longer matches, for instance because a
                            // refresh reset the counter to 1 in the meantime, is dropped. Any other
                            // mismatched reply is dropped too, and the counter steps back.
                            if (cropTemplateResponse.getPage().getPageNo() == page) {
                                data.addAll(cropTemplateResponse.getData());
                            } else if (page == requestedPage) {
                                page--;
                            }
                        } else {
                            // A refresh replaces the whole list and scrolls back to the top when
                            // there are rows to show.
                            data.clear();
                            data.addAll(cropTemplateResponse.getData());
                            if (data.size() > 0) {
                                listView.setSelection(0);
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A server-side failure on load-more undoes the increment under the same
                        // requestedPage rule.
                        if (load && page == requestedPage) {
                            page--;
                        }
                        Toast.makeText(NoteTemplateActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A network error undoes the increment the same way, then shows the generic
                    // error text.
                    if (load && page == requestedPage) {
                        page--;
                    }
                    Toast.makeText(NoteTemplateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // Reached only if building the JSON fails, and then no request is sent.
            e.printStackTrace();
        }

    }
}
