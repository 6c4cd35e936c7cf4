/*
 * Shows dealer target progress as a two-level list. On create it posts a login-wrapped, otherwise
 * empty JSON body to the target progress endpoint, and on success copies the returned groups into
 * the list the outer adapter reads. Each outer row binds its own nested ListView to that group's
 * progress entries, showing season, type, target, sold amount and rate. A progress dialog covers
 * the request and is dismissed in both callbacks, and failures end in a toast.
 */
package com.norlania.dealer.distributor;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.DealerTargetProgress;
import com.norlania.dealer.models.DealerTargetProgressResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 经销商指标
 */
public class DealerTargetActivity extends BaseAppActivity {
    private Dialog dialog;

    private CommonAdapter<DealerTargetProgressResponse.DataBean> commonAdapter;
    private User user;

    /**
     * Shared by the outer adapter and the response handler; it is refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private List<DealerTargetProgressResponse.DataBean> data = new ArrayList<DealerTargetProgressResponse.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer_target);
        initBase();
        user = UserSingle.getInstance().getUser(this);
        // Must be created before initList, because initList starts the request and getDealerTarget
        // shows this dialog straight away.
        dialog = ProgressUtil.createDialog(this, "正在连接");

        initList();
    }


    private void initList() {
        // The request starts before the adapter below is assigned. The response handler later
        // calls notifyDataSetChanged on commonAdapter.
        getDealerTarget();
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(commonAdapter = new CommonAdapter<DealerTargetProgressResponse.DataBean>(this, data, R.layout.item_large_grower_meeting_order_fat) {
            @Override
            public void convert(ViewHolder holder, DealerTargetProgressResponse.DataBean item) {
                holder.setText(R.id.tvQuarter, MyStringUtils.isNull(item.getType(), ""));
                // The extra label is shown only for the row at position 2 and hidden for every
                // other row.
                holder.setVisible(R.id.text1, holder.getPosition() == 2);

                ListView listView = (ListView) holder.getConvertView().findViewById(R.id.list);

                // A new inner adapter is made each time an outer row is bound, over that group's
                // own entry list.
                listView.setAdapter(new CommonAdapter<DealerTargetProgress>(DealerTargetActivity.this, item.getList(), R.layout.item_sale_year) {
                    @Override
                    public void convert(ViewHolder holder, DealerTargetProgress item) {

                        // Rows with no season name hide the season label, so only entries that
                        // carry a season show one.
                        if (StringUtils.isEmpty(item.getSeasonName())){
                            holder.setVisible(R.id.text0,false);

                        }else {
                            holder.setVisible(R.id.text0,true);

                            holder.setText(R.id.text0, item.getSeasonName());
                        }
                        holder.setText(R.id.text1, MyStringUtils.isNull(item.getTypeName(), ""));
                        holder.setText(R.id.text2, MyStringUtils.isNull(item.getTargetNumber(), ""));
                        holder.setText(R.id.text3, MyStringUtils.isNull(item.getSaleNumber(), ""));
                        holder.setText(R.id.text4, MyStringUtils.isNull(item.getRate(), ""));
                        // The fifth column of the shared row layout is hidden for every entry on
                        // this screen.
                        holder.setVisible(R.id.text5,false);
                    }
                });

            }
        });

    }


    private void  getDealerTarget(){
        dialog.show();
        final JSONObject json = new JSONObject();


        final JSONObject postJson = MyHttpUtil.getJsonObjWithLogin(this, json);
        DataManager dataManager = new DataManager(this);
        dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api" +
                "/appdealer/api/eb/target/progress", postJson.toString())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        dialog.dismiss();
                        DealerTargetProgressResponse response = new Gson().fromJson(s, DealerTargetProgressResponse.class);
                        // Status 0 is success. Any other status keeps the old rows and shows the
                        // server message; "" + turns a null message into the text "null".
                        if (response.getStatus() == 0) {
                            // Clearing and re-adding instead of reassigning keeps the adapter's
                            // reference valid.
                            data.clear();
                            data.addAll(response.getData());
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort("" + response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismiss();
                        ToastUtils.showShort(R.string.error_500);
                    }
                });
    }
}
