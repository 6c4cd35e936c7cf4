/*
 * Shows a dealer's account statement for a chosen date range as a paged list with pull-to-refresh
 * and pull-up load-more. The range starts as January 1 of the current year through today. Picking
 * either date, tapping search, pulling down or the initial auto-refresh all reload page 1; pulling
 * up asks for the next page. postFeedback sends dealerId, both dates converted by DateFormat and a
 * nested page object, then either replaces or appends rows in dataBeanList, which the adapter
 * renders. The page field is shared state: it moves before each request and a failed load-more
 * moves it back.
 */
package com.norlania.dealer.customer_statement;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CustomerStateInfo;
import com.norlania.dealer.models.CustomerStateInfo.DataBean;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerStatementInfoActivity extends BaseAppActivity implements View.OnClickListener {

    private ImageView btn_back;
    private TextView txtSummary;
    private TextView txtDate;
    private TextView txtProceeds;
    private TextView txtRemaining;
    private TextView txtStartDate;
    private TextView txtEndDate;
    private ListView mlist;
    private TextView iv_search;
    private CommonAdapter<DataBean> commonAdapter;
    /**
     * Backing list handed to commonAdapter; it is changed in place with clear and addAll and then
     * notifyDataSetChanged, so the adapter keeps reading this same list object.
     */
    private List<DataBean> dataBeanList = new ArrayList<>();
    RefreshLayout refreshLayout;
    private String dealerId;
    /**
     * Both range ends are held as yyyy-MM-dd text, exactly as shown on screen, and are converted
     * to yyyyMMdd only when a request is built.
     */
    private String startData;
    private String endData;
    private Dialog dialog;
    /**
     * 1-based number of the page last requested; postFeedback sets it before sending.
     */
    private int page=1;
    TimePickerView pvTime;
    TimePickerView pvTime1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statement_info);
        btn_back = findViewById(R.id.back);
        btn_back.setOnClickListener(this);
        initBase();
        initView();

    }

    private void initView() {

        txtSummary = findViewById(R.id.txtSummary);
        txtDate= findViewById(R.id.txtDate);
        txtProceeds= findViewById(R.id.txtProceeds);
        txtRemaining= findViewById(R.id.txtRemaining);
        txtStartDate= findViewById(R.id.txtStartDate);
        txtEndDate= findViewById(R.id.txtEndDate);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        txtStartDate.setOnClickListener(this);

        dealerId = getIntent().getStringExtra("dealerId");

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endData = simpleDateFormat.format(date);
        txtEndDate.setText(endData);
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        // The start is always January 1 of the Calendar's current year, so a year value of Y gives
        // the text Y-01-01.
        startData = String.valueOf(ca.get(Calendar.YEAR))+"-01-01";
        txtStartDate.setText(startData);

        initRefreshLayout();
        mlist = findViewById(R.id.mlist);
        commonAdapter = new CommonAdapter<DataBean>(this, dataBeanList, R.layout.activity_customer_statement_info_item) {
            @Override
            public void convert(ViewHolder holder, DataBean dataBean) {

                holder.setText(R.id.txtSummary, dataBean.getSgtxt())
                        .setText(R.id.txtDate, dataBean.getBudat())
                        .setText(R.id.txtRemaining,dataBean.getRmbtr());
                // A non-empty hmbtr fills the amount column under the first label; otherwise smbtr
                // fills it under the second label, so one column and one label view serve both
                // kinds of row.
                if(!StringUtil.isEmpty(dataBean.getHmbtr())){
                    holder.setText(R.id.labelP, "来款/元");
                    holder.setText(R.id.txtProceeds,dataBean.getHmbtr());
                }else{
                    holder.setText(R.id.labelP, "耗用/元");
                    holder.setText(R.id.txtProceeds,dataBean.getSmbtr());
                }
            }

        };

        mlist.setAdapter(commonAdapter);

        // Fires the refresh listener set in initRefreshLayout, which calls postFeedback(false), so
        // the first load takes the same path as a pull-down; refreshLayout must already be
        // assigned here.
        refreshLayout.autoRefresh();
    }
    /**
     * isAdd true asks for the next page and appends its rows; false asks for page 1 and replaces
     * every row.
     */
    private void postFeedback( final boolean isAdd ) {

        // The page number changes before the request goes out so the request carries it; for
        // example on page 2 a load-more sends 3, and a failure sets it back to 2.
        if (isAdd) {
            page += 1;
        } else {
            page = 1;
        }
        JSONObject params = new JSONObject();
        JSONObject params1 = new JSONObject();
        try {
            params.put("dealerId", dealerId);
            // DateFormat turns the stored yyyy-MM-dd text into yyyyMMdd, or null if it cannot be
            // parsed.
            params.put("beginDate", DateFormat(startData));
            params.put("endDate", DateFormat(endData));

            params1.put("pageNo", page);
            params1.put("pageSize", Constant.LIMIT);

            params.put("page", params1);

            // The dialog field is replaced on every call, and the callbacks dismiss whichever
            // dialog the field holds when they run.
            dialog=ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            // The body actually sent is the object returned by MyHttpUtil.getJsonObjWithLogin for
            // these params, not params itself.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, params);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/report/dealerFiList", jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // Both spinners are stopped whichever gesture started the request, so neither
                    // is left running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // The reply is parsed twice: once as BaseResponse to read the status, where 0
                    // means success, and again as CustomerStateInfo for the rows.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        CustomerStateInfo customerStateInfo= new Gson().fromJson(s, CustomerStateInfo.class);
                        if (isAdd) {
                            // Rows are appended only while the server's total exceeds the rows
                            // held; with totalSize 25, a reply arriving while 20 rows are held is
                            // appended, while with 25 held nothing is added but page stays
                            // advanced. A missing page object also adds nothing.
                            if (customerStateInfo.getPage() != null && customerStateInfo.getPage().getTotalSize() > dataBeanList.size()) {
                                dataBeanList.addAll( customerStateInfo.getData());
                            }
                        } else {
                            dataBeanList.clear();
                            dataBeanList.addAll( customerStateInfo.getData());
                        }
                        commonAdapter.notifyDataSetChanged();

                    } else {
                        // On a non-zero status only a load-more rolls page back; a refresh leaves
                        // it at 1.
                        if (isAdd) {
                            page -= 1;
                        }
                        Toast.makeText(CustomerStatementInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (isAdd) {
                        page -= 1;
                    }
                    Toast.makeText(CustomerStatementInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses yyyy-MM-dd with an English locale and reformats it as yyyyMMdd, which drops the
     * dashes; any parse exception is printed and null is returned.
     */
    private String DateFormat(String datetime){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date datetime_date= simpleDateFormat.parse(datetime);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd");
            String datetimes= simpleDateFormat1.format(datetime_date);
            return datetimes;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_search:
                // Search reloads page 1 with whatever dates are currently stored.
                postFeedback(false);
                break;
            case R.id.txtEndDate:
                openDatePicker();
                break;
            case R.id.txtStartDate:
                openDatePicker1();
                break;
        }
    }

    /**
     * Picks the range start; a new picker is built on each tap, and a selection stores the
     * formatted date, updates its label and reloads page 1.
     */
    private void openDatePicker1() {
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime1.dismiss();
                String datetime= StringUtil.getDateFormat(date, "yyyy-MM-dd");
                startData = datetime;
                txtStartDate.setText(startData);
                postFeedback(false);
            }
        }).build();
        pvTime1.show();
    }

    /**
     * Same as openDatePicker1 but for the range end.
     */
    private void openDatePicker() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime.dismiss();
                String datetime= StringUtil.getDateFormat(date, "yyyy-MM-dd");
                endData = datetime;
                txtEndDate.setText(endData);
                postFeedback(false);
            }
        }).build();
        pvTime.show();
    }

    /**
     * Pull-down reloads page 1 and pull-up loads the next page, both through postFeedback.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                postFeedback(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                postFeedback(true);
            }
        });
    }

}
