/*
 * Shows the logistics bids for one order, identified by the "id" intent extra. onCreate must call
 * initView before initList, because initList immediately calls load, which reads id and shows the
 * progress dialog that initView creates. load posts the id and, on status 0, replaces the contents
 * of logisticBiddingInfoList and notifies the adapter that initList sets up.
 */
package com.norlania.dealer.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LogisticBiddingInfo;
import com.norlania.dealer.models.LogisticBiddingResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticBiddingActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Shared by the adapter and load; it is cleared and refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private List<LogisticBiddingInfo.DataBean> logisticBiddingInfoList = new ArrayList<>();
    private CommonAdapter<LogisticBiddingInfo.DataBean> commonAdapter;
    private ListView listView;
    private Dialog dialog;
    private User user;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_bidding);
        initBase();
        initView();
        initList();
    }
    private void initList() {

        // Runs before commonAdapter is assigned below; the onNext callback refers to
        // commonAdapter, which is set by the time initList returns.
        load();

        listView = findViewById(R.id.list_logistic_bidding);
        commonAdapter = new CommonAdapter<LogisticBiddingInfo.DataBean>(this,logisticBiddingInfoList,R.layout.item_logistic_bidding) {
            @Override
            public void convert(ViewHolder holder, LogisticBiddingInfo.DataBean info) {

                // Every row hides bid10, shows bid20 and labels the total as an amount, so all
                // items share one layout state.
                holder.setVisible(R.id.bid10, false);
                holder.setVisible(R.id.bid20, true);
                holder.setText(R.id.material_code, info.getMaterialCode());
                holder.setText(R.id.material_name, info.getMaterialName());
                holder.setText(R.id.sap_order, info.getErpId());
                holder.setText(R.id.stowage_num, info.getPzCode());
                holder.setText(R.id.vehicle_num, info.getCarNumber());
                holder.setText(R.id.organ_name, info.getOrganName());
                holder.setText(R.id.change_txt, "金额：");
                holder.setText(R.id.total_price, info.getTotalPrice());
                holder.setText(R.id.type, info.getType());
                holder.setText(R.id.num, info.getAmount());

            }
        };
        listView.setAdapter(commonAdapter);
        
    }

    private void load() {

        JSONObject data = new JSONObject();
        // The dialog is shown before the request and dismissed in both onNext and onError, so it
        // closes whatever the outcome.
        dialog.show();
        try {
            data.put("id", id);
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this,data);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getOrderBid", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse baseResponse1 = new Gson().fromJson(json, BaseResponse.class);
                    // A non-zero status leaves the list unchanged and shows no message; the only
                    // effect is that the dialog is dismissed.
                    if (baseResponse1.getStatus() == 0) {

                        LogisticBiddingResponse baseResponse = new Gson().fromJson(json, LogisticBiddingResponse.class);
                        if (baseResponse.getData() != null) {
                            // Clearing first makes a repeated load replace the rows instead of
                            // duplicating them; a null data keeps the old rows.
                            logisticBiddingInfoList.clear();
                            logisticBiddingInfoList.addAll(baseResponse.getData());
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(LogisticBiddingActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        dialog = ProgressUtil.createDialog(this, "正在连接");
        user = UserSingle.getInstance().getUser(this);
    }

    @Override
    public void onClick(View v) {

    }
}
