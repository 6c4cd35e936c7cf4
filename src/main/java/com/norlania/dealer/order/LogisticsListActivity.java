/*
 * Lists the logistics records of one order, identified by the "id" intent extra. initList2 runs
 * before load so that commonAdapter2 exists when the response arrives. load posts the id and, when
 * the reply status is 0, appends the returned records to LogisticsList and notifies the adapter;
 * otherwise it shows the server message. Each row uses only the third section of the item layout,
 * filling in the vehicle, driver, weight and print status, and the enter, out and sign states with
 * their times.
 */
package com.norlania.dealer.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListLogistics;
import com.norlania.dealer.models.ListLogisticsResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsListActivity extends BaseAppActivity {

    private ListView listView2;
    private CommonAdapter<ListLogistics> commonAdapter2;
    /**
     * Backing list passed to commonAdapter2; load adds to it in place, so it must stay the same
     * list object.
     */
    List<ListLogistics> LogisticsList = new ArrayList<>();
    private String logisticsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload_address_list);
        initBase();
        initList2();
        initView();
        load();
    }

    private void initView() {
        
    }

    private void initList2() {
        listView2 = findViewById(R.id.list);
        commonAdapter2 = new CommonAdapter<ListLogistics>(this,LogisticsList,R.layout.item_logistics_list) {
            @Override
            public void convert(ViewHolder holder, ListLogistics listLogistics) {
                LinearLayout layout0 = (LinearLayout) holder.getConvertView().findViewById(R.id.LayoutLogisticsType0);
                LinearLayout layout1 = (LinearLayout) holder.getConvertView().findViewById(R.id.LayoutLogisticsType1);
                LinearLayout layout2 = (LinearLayout) holder.getConvertView().findViewById(R.id.LayoutLogisticsType2);
                // The item layout holds three variants; here the first two are hidden and the
                // third shown on every bind, because a row view can be reused for another item.
                layout0.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                holder.setText(R.id.txtMaterialName2, listLogistics.getMaterialName());
                holder.setText(R.id.skuName2, listLogistics.getMaterialCode());
                holder.setText(R.id.erpNo2, listLogistics.getErpId());
                holder.setText(R.id.vehicleNo2, listLogistics.getCarNumber());
                holder.setText(R.id.stowageNum2, listLogistics.getPzCode());
                //提货编号和提单号
                if (listLogistics.getPackageNo() != null) {
                    LinearLayout layout = (LinearLayout) holder.getConvertView().findViewById(R.id.LayoutShip2);
                    layout.setVisibility(View.VISIBLE);
                    holder.setText(R.id.packageNo2, listLogistics.getPackageNo());
                    holder.setText(R.id.titleNo2, listLogistics.getTitleNo());
                } else {
                    // The else branch hides LayoutShip2 explicitly, so a reused row that showed a
                    // package number for an earlier item does not keep it visible.
                    holder.getConvertView().findViewById(R.id.LayoutShip2).setVisibility(View.GONE);
                }
                holder.setText(R.id.quotOrganName2, listLogistics.getOrganName());
                holder.setText(R.id.driverName2, listLogistics.getDriverName());
                holder.setText(R.id.driverContract2, listLogistics.getPhone());
                holder.setText(R.id.stowageWeight2, listLogistics.getAmount());
                holder.setText(R.id.createTime2, listLogistics.getCreateTime());
                //打印状态
                holder.setText(R.id.printStatus, listLogistics.getPrintStatus());
                //进厂、出厂、签收状态及时间
                holder.setText(R.id.isEnter, listLogistics.getIsEnter());
                holder.setText(R.id.enterTime, listLogistics.getEnterTime());
                holder.setText(R.id.isOut, listLogistics.getIsOut());
                holder.setText(R.id.outTime, listLogistics.getOutTime());
                holder.setText(R.id.isSign, listLogistics.getIsSign());
                holder.setText(R.id.signTime, listLogistics.getSignTime());
            }
        };
        listView2.setAdapter(commonAdapter2);
    }

    private void load() {
        
        String orderId = getIntent().getStringExtra("id");
        JSONObject data = new JSONObject();
        try {
            data.put("id", orderId);
            JSONObject object = MyHttpUtil.getJsonObjWithLogin(this, data);
            new DataManager(this).loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getOrderLogistics", object.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    // Parsed once as BaseResponse for status and msg, then, on status 0, again as
                    // ListLogisticsResponse for the rows.
                    BaseResponse baseResponse1 = new Gson().fromJson(json, BaseResponse.class);
                    if (baseResponse1.getStatus() == 0) {
                        ListLogisticsResponse baseResponse = new Gson().fromJson(json, ListLogisticsResponse.class);
                        if (baseResponse.getData() != null) {
                            // Appends without clearing; load runs once from onCreate, so the list
                            // starts empty. A null data leaves both the list and the adapter
                            // untouched.
                            LogisticsList.addAll(baseResponse.getData());
                            commonAdapter2.notifyDataSetChanged();
                        }
                    } else {
                        // A null msg is shown as the text null because of the concatenation.
                        Toast.makeText(LogisticsListActivity.this, "" + baseResponse1.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
    
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(LogisticsListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
