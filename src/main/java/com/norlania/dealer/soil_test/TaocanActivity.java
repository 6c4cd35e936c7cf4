/*
 * Shows a read-only list of KjJczbDTOList items, each with a name, a content text and a fee. The
 * items are not fetched here but taken from ModelSingle.getModel() when the launching intent
 * carries a "modle" extra. Both pull-to-refresh and load-more call the same load method, which
 * runs once on start through autoRefresh.
 */
package com.norlania.dealer.soil_test;

import android.os.Bundle;
import android.widget.ListView;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.KjJczbDTOList;
import com.norlania.dealer.models.ModelSingle;

import java.util.ArrayList;
import java.util.List;

public class TaocanActivity extends BaseAppActivity {

    private CommonAdapter<KjJczbDTOList> commonAdapter;
    private ListView listView;
    RefreshLayout refreshLayout;
    /**
     * This is the list the adapter holds, so load refills it in place rather than replacing it,
     * and then notifies the adapter.
     */
    private List<KjJczbDTOList> data = new ArrayList<>();
    private List<KjJczbDTOList> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan2);
        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<KjJczbDTOList>(this, data, R.layout.item_taocan_danxiang) {
            @Override
            public void convert(ViewHolder holder, KjJczbDTOList model) {
                holder.setText(R.id.txtDetectionName, "" + model.getName());
                holder.setText(R.id.txtXiangmu, "" + model.getContext());
                holder.setText(R.id.txtUnitPrice, "" + model.getFee());
            }
        };
        listView.setAdapter(commonAdapter);
        // autoRefresh triggers onRefresh, which calls load, so the first fill happens through the
        // refresh listener.
        refreshLayout.autoRefresh();
    }

    private void load() {
        // Without the extra nothing is loaded and the refresh is not finished here.
        if (getIntent().getStringExtra("modle") != null) {
            mlist = (List<KjJczbDTOList>) ModelSingle.getInstance().getModel();
            // The list is cleared before copying, so load-more replaces the rows with the same
            // list instead of appending to it.
            data.clear();
            for (int i = 0; i < mlist.size(); i++) {
                data.add(mlist.get(i));
            }
            commonAdapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load();
            }
        });

    }
}
