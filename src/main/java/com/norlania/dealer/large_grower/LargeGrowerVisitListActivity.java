/*
 * Lists past visits to one large grower in a pull-to-refresh, load-more list and opens a detail
 * screen for a tapped row. Pulling down calls load(false) for page 1 and pulling up calls
 * load(true) for the next page; both post the grower id and paging fields to one of two endpoints
 * chosen by the type extra. The shared page counter and data list tie the calls together: the
 * response handler either replaces or extends data, then notifies the adapter that renders it.
 * initList wires the refresh layout before it builds the list and then starts a refresh itself.
 */
package com.norlania.dealer.large_grower;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.norlania.dealer.models.LargeGrowerVisitList;
import com.norlania.dealer.models.LargeGrowerVisitListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class LargeGrowerVisitListActivity extends BaseAppActivity {

    private ImageView back;
    private CommonAdapter<LargeGrowerVisitList> commonAdapter;
    private String type;
    private Dialog dialog;
    private ListView list;
    RefreshLayout refreshLayout;
    /**
     * Number of the last page requested; starts at 1 and is reset to 1 by each refresh.
     */
    private int page = 1;
    /**
     * Backing list shared by the adapter and the click handler, so row i on screen is data.get(i).
     */
    private List<LargeGrowerVisitList> data = new ArrayList<>();
    private String mBigfarmerID;
    private SimplePhotoAdapter<Integer> adapter;
    private List<Integer> photodata = new ArrayList<>();
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_visit_list);
        initBase();
        initList();
    }

    private void load(final boolean cover) {
        // Both extras are read again on every load, so each page uses the same grower id and
        // endpoint.
        mBigfarmerID = getIntent().getStringExtra("mBigfarmerID");
        type = getIntent().getStringExtra("type");

        // Load-more advances before sending: with page at 2, a load-more asks for page 3 and a
        // refresh asks for page 1.
        if (cover) {
            page++;
        } else {
            page = 1;
        }

        JSONObject map = new JSONObject();
        try {
            map.put("id", mBigfarmerID);
            // Paging keys sent in the body: page number, Constant.LIMIT rows per page, and an
            // empty sort order.
            map.put("page.pageNo", page);
            map.put("page.pageSize", Constant.LIMIT);
            map.put("page.orderBy", "");
            // A progress dialog is created and shown for every request; onNext and onError both
            // dismiss it.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            JSONObject loginJsonObj = MyHttpUtil.getJsonObjWithLogin(this, map);
            DataManager dataManager = new DataManager(this);
            Observable<String> req = null;
            // type "1" and type "2" post the same body, each to its own endpoint.
            if (type.equals("1")) {
                String url = "https://api.dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersVisitList";
                req = dataManager.loadPostJsonInfoWithJson(url, loginJsonObj.toString());
            } else if (type.equals("2")) {
                String url = "https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/visit/list";
                req = dataManager.loadPostJsonInfoWithJson(url, loginJsonObj.toString());
            }
            req.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The dialog and both refresh indicators are stopped first so they end
                    // whatever status the reply carries.
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        LargeGrowerVisitListResponse response = new Gson().fromJson(s, LargeGrowerVisitListResponse.class);
                        // A null data array leaves the rows already shown in place. A refresh
                        // replaces the whole list; a load-more appends its page.
                        if (response.getData() != null) {
                            if (!cover) {
                                data.clear();
                            }

                            data.addAll(response.getData());

                            commonAdapter.notifyDataSetChanged();
                        }
                    } else if (cover) {
                        // A rejected load-more gives back its page number: if page 3 is rejected,
                        // page returns to 2 and the next pull-up asks for 3 again.
                        page--;
                    }
                    // The server message is toasted after every reply, accepted or rejected.
                    Toast.makeText(LargeGrowerVisitListActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // Same step-back as for a rejected reply, so a network failure on load-more
                    // does not skip a page.
                    if (cover) {
                        page--;
                    }
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(LargeGrowerVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    private void initList() {
        // The refresh layout is wired first because the autoRefresh call at the end of this method
        // and every load callback use refreshLayout.
        initRefreshLayout();
        list = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<LargeGrowerVisitList>(this, data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder holder, LargeGrowerVisitList largeGrowerVisitList) {

                holder.setText(R.id.time, largeGrowerVisitList.getUpdateTime());
                holder.setText(R.id.tip, MyStringUtils.isNull(largeGrowerVisitList.getVisitTip(), ""));
                // The name column shows getCreateByName only when getCreateBy is set; otherwise it
                // shows a dash.
                if (largeGrowerVisitList.getCreateBy() != null) {
                    holder.setText(R.id.username, largeGrowerVisitList.getCreateByName());
                } else {
                    holder.setText(R.id.username, "-");
                }

                // The voice section appears only when both the voice value and its length are
                // non-empty strings; the photo section only when the photo value is non-empty.
                holder.setVisible(R.id.layout_voice,
                        largeGrowerVisitList.getVisitVoice() != null
                                && largeGrowerVisitList.getVisitVoice().length() > 0
                                && largeGrowerVisitList.getVisitVoiceLength() != null
                                && largeGrowerVisitList.getVisitVoiceLength().length() > 0);
                holder.setVisible(R.id.layout_img, largeGrowerVisitList.getVisitPhoto() != null
                        && largeGrowerVisitList.getVisitPhoto().length() > 0);

            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The ListView position maps straight onto data because no header views are added
                // in this class.
                LargeGrowerVisitList item = data.get(i);
                // time, name and tip are concatenated with "", so a null value arrives as the text
                // "null", while voice, voiceLength and photos are passed as they are and may be
                // null.
                LargeGrowerVisitListActivity.this.startActivity(new Intent(LargeGrowerVisitListActivity.this,
                        LargeGrowerVisitInfoActivity.class).putExtra("time", item.getUpdateTime() + "")
                        .putExtra("name", item.getCreateByName() + "")
                        .putExtra("tip", item.getVisitTip() + "")
                        .putExtra("voice", item.getVisitVoice())
                        .putExtra("voiceLength", item.getVisitVoiceLength())
                        .putExtra("photos", item.getVisitPhoto())
                );
            }
        });
        // Starts the first load through the refresh listener, which runs load(false) for page 1.
        refreshLayout.autoRefresh();
    }
}
