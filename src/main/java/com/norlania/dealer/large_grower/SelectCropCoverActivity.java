/*
 * Shows a paged list of dealers, sorted by dealerName on the server, with each row's distance and
 * dealer id and a visit button that opens DistributorVisitFragActivity for that dealer. The
 * refresh layout drives load(false) for page 1 and load(true) for the next page; both share the
 * page counter and the data list that backs the adapter. initList wires the refresh layout before
 * it builds the list, and its autoRefresh call makes the first request. Each row's button carries
 * its position as a tag so the click handler can find the matching dealer.
 */
package com.norlania.dealer.large_grower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DistributorVisitFragActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.DistributorListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SelectCropCoverActivity extends AppCompatActivity {

    /**
     * Rows shown by the adapter; the visit button indexes into this list with its tagged position.
     */
    private List<Distributor> data = new ArrayList<>();
    private CommonAdapter<Distributor> commonAdapter;
    private ListView listView;
    RefreshLayout refreshLayout;
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_crop_cover);

        initList();
    }


    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Distributor>(this, data, R.layout.item_select_crop_cover) {
            @Override
            public void convert(ViewHolder holder, Distributor item) {
                // Both values are turned into text by appending "", which renders a null object as
                // "null".
                holder.setText(R.id.txtDistance, item.getDistance() + "");
                holder.setText(R.id.txtDistributorNumber, item.getDealerId() + "");

                holder.setOnClickListener(R.id.btn_visit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the button's tag holds the list position of its row
                        Object tag = v.getTag();
                        int position = (int) tag;
                        Distributor distributor = data.get(position);
                        // Only the dealer's id is passed on to the visit screen.
                        SelectCropCoverActivity.this.startActivity(new Intent(SelectCropCoverActivity.this,
                                DistributorVisitFragActivity.class).putExtra("id", distributor.getId()));

                    }
                });
                // The tag is written on every bind, so when the list recycles a row view its
                // button points at the row now shown there, not the one it first held.
                holder.setTag(R.id.btn_visit, holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
    }


    private void load(final boolean cover) {
        // page is advanced before the request is sent, so it names the most recently requested
        // page, and is stepped back if that load-more fails.
        if (cover) {
            page++;
        } else {
            page = 1;
        }
        // requestedPage freezes the number this call asked for, so the callbacks can tell whether
        // a later refresh or load-more has moved page since.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            // The list is sorted by dealerName, and the body carries no id, only paging keys.
            jsonObject.put("page.orderBy", "dealerName");
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            JSONObject loginJsonObj = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            String url = "https://api.dealer.example/prod-api/appdealer/api/dealer/get_dealerList";
            Observable<String> req = dataManager.loadPostJsonInfoWithJson(url, loginJsonObj.toString());
            req.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        DistributorListResponse response = new Gson().fromJson(s, DistributorListResponse.class);
                        if (cover) {
                            // A load-more result is kept only if it is for the latest requested
                            // page. If two load-mores run from page 1, page becomes 3, and the
                            // late reply for page 2 is dropped. If page still holds the page
                            // asked for, it is stepped back.
                            if (response.getPage().getPageNo() == page) {
                                data.addAll(response.getData());
                            } else if (page == requestedPage) {
                                page--;
                            }
                        } else {
                            // A refresh always replaces the list with whatever its reply holds,
                            // whatever page number the reply carries.
                            data.clear();
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // The step-back is skipped once page has moved: if a load-more for page 2
                        // is rejected after a refresh reset page to 1, page stays 1.
                        if (cover && page == requestedPage) {
                            page--;
                        }
                        Toast.makeText(SelectCropCoverActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    throwable.printStackTrace();
                    // Same guard on network failure: a load-more for page 3 that fails while page
                    // is still 3 sets page back to 2, but if a later load-more already moved page
                    // to 4, it is left alone.
                    if (cover && page == requestedPage) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectCropCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
}
