/*
 * Shows a monitoring dashboard: four count labels filled from one request, a bar chart drawn from
 * a terminal coverage request, a pie chart, and a market coverage request. The person and market
 * requests both send seven filter ids held in fields; these start null and are filled from
 * DataMonitorFilterActivity's result through ModelSingle, after which those two requests are sent
 * again. The terminal coverage request sends no filters and is sent only from initChart0 during
 * onCreate. Its reply fills xs, ys and values, which drawChart0 and the x-axis label formatter
 * then read.
 */
package com.norlania.dealer.data_monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.util.ProgressUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataMonitorFilterData;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.MonitorMarketCoverage;
import com.norlania.dealer.models.MonitorPerson;
import com.norlania.dealer.models.MonitorTerminalCoverage;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据监控
 */
public class DataMonitorActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Ties the result in onActivityResult back to the filter screen started from onClick.
     */
    private static final int REQUEST_CODE_FILTER = 1001;

    private TextView txtBelongSalesmanAmount;
    private TextView txtTeiminalAmount;
    private TextView txtSalesmanAmount;
    private TextView txtDistributorAmount;
    private ListView mlist;
    private BarChart mChart;
    private Dialog dialog;
    /**
     * The terminal coverage reply, one entry per level (county, town, village): xs are bar labels,
     * ys bar heights (the covered counts) and values the levels' totals, index for index.
     */
    private List<String> xs = new ArrayList<>();
    private List<Float> ys = new ArrayList<>();
    private List<Float> values = new ArrayList<>();
    /**
     * Slice labels for the pie; initChart1 loops over this array's length, so y must hold at least
     * as many values.
     */
    private String[] x = {"aaa", "bb"};
    /**
     * Pie slice values, filled with 60 and 40 by initChart1.
     */
    private List<Float> y = new ArrayList<>();
    private CommonAdapter<MonitorMarketCoverage.DataBean> commonAdapter;
    /**
     * Filter ids, null until a filter result arrives; each is filled from one
     * DataMonitorFilterData getter and sent under its own key, so departmentID, for example, goes
     * out as searchOfficeHead.
     */
    private String departmentID;
    private String businessMasterID;
    private String businessMasterID1;
    private String businessMasterID2;
    private String provinceId;
    private String cityId;
    private String regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_monitor);
        initBase();
        initView();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);

        // initChart0 also sends the terminal coverage request, whose reply the bar chart is drawn
        // from; the pie chart is drawn from fixed values.
        initChart0();
        // The pie view is passed in rather than held in a field, since nothing else touches it.
        initChart1((PieChart) findViewById(R.id.char1));
        // Sent with the current filter fields, which are all null on first launch.
        postMonitorMarketCoverage();

    }

    private void initView() {
        txtBelongSalesmanAmount = findViewById(R.id.txtBelongSalesmanAmount);
        txtTeiminalAmount = findViewById(R.id.txtTeiminalAmount);
        txtSalesmanAmount = findViewById(R.id.txtSalesmanAmount);
        txtDistributorAmount = findViewById(R.id.txtDistributorAmount);
        mlist = findViewById(R.id.mlist);
        // The person counts request starts here, so it goes out before the terminal and market
        // coverage requests; only this one shows a progress dialog.
        postMonitorPerson();
    }

    /**
     * Sets up the bar chart, with touch, legend and right axis off, and asks for the terminal
     * coverage; drawChart0 draws the bars when it comes.
     */
    private void initChart0() {
        mChart = findViewById(R.id.char0);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getDescription().setEnabled(false);
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        // With touch off the bars cannot be dragged, zoomed or highlighted.
        mChart.setTouchEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);



        mChart.getAxisLeft().setEnabled(true);
        mChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(Color.parseColor("#8D8D8D"));
        xAxis.setTextColor(Color.parseColor("#8D8D8D"));
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps x labels on whole indexes, which the formatter below casts to
        // int and looks up in xs; the bar at x 2 is labelled xs.get(2), the third level.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels are read from xs at draw time, so they only match the bars while xs and
                // ys are filled together, index for index.
                return xs.get((int)value );
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.parseColor("#8D8D8D"));
        leftAxis.setTextColor(Color.parseColor("#8D8D8D"));
        leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(1f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Left axis labels are the raw float turned into text, so a tick at 12 shows as
                // 12.0.
                return "" + value  ;
            }
        });

        postMonitorTerminalCoverage();
    }

    /**
     * Draws the bar chart from ys, one bar per index.
     */
    private void drawChart0() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Bar i sits at x i with height ys.get(i); a successful coverage reply gives three bars at
        // 0, 1 and 2.
        for (int i = 0; i < ys.size(); i++) {
            yVals1.add(new BarEntry(i, ys.get(i)));
        }



        // The set's label does not appear, because the legend is disabled in initChart0.
        BarDataSet set0 = new BarDataSet(yVals1, "The year 2017");
        set0.setDrawValues(false);
        set0.setDrawIcons(false);
        set0.setBarBorderColor(Color.parseColor("#EF4F60"));
        set0.setColor(Color.parseColor("#EF4F60"));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < ys.size(); i++) {

        }
        dataSets.add(set0);



        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // Width is a fraction of the 1-unit spacing between bars, so 0.2 leaves wide gaps between
        // them.
        data.setBarWidth(0.2f);
        mChart.setData(data);
        mChart.animateY(1400);

    }

    /**
     * Sends the filter fields, shows a progress dialog, and on success writes the four counts into
     * their labels.
     */
    private void postMonitorPerson() {
        JSONObject params = new JSONObject();
        try {
            params.put("searchProvince", provinceId);
            params.put("searchCity", cityId);
            params.put("searchRegion", regionId);
            params.put("searchOfficeHead", departmentID);
            params.put("searchOfficeBranch", businessMasterID);
            params.put("searchOfficeDepartment", businessMasterID1);
            params.put("businessMaster", businessMasterID2);

            // The request body is the object returned by MyHttpUtil.getJsonObjWithLogin for these
            // params.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, params);
            dialog=ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/monitor/get_monitorPersonAndOrg", jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    Log.e("1111111",s.toString());
                    dialog.dismiss();
                    // Parsed first as BaseResponse to check for status 0, then again as
                    // MonitorPerson for the counts.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MonitorPerson monitorPerson= new Gson().fromJson(s, MonitorPerson.class);
                        // Each label is a fixed prefix followed by one count from the reply's data
                        // object.
                        txtDistributorAmount.setText("经销商总数: "+monitorPerson.getData().getDealerNum());
                        txtSalesmanAmount.setText("业务主任人数: "+monitorPerson.getData().getSalesManNum());
                        txtTeiminalAmount.setText("终端总数: "+monitorPerson.getData().getTerminalNum());
                        txtBelongSalesmanAmount.setText("属地业务员人数: "+monitorPerson.getData().getBusinessMasterNum());

                    } else {
                        Toast.makeText(DataMonitorActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(DataMonitorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty params object and shows no dialog; only the person request uses the dialog.
     */
    private void postMonitorTerminalCoverage() {

        JSONObject params = new JSONObject();

        try {



            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, params);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/monitor/get_monitorTerminalCoverage", jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    Log.e("22222222",s.toString());
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MonitorTerminalCoverage.DataBean coverage = new Gson().fromJson(s, MonitorTerminalCoverage.class).getData();
                        xs.add("区县");
                        ys.add(Float.parseFloat(coverage.getCoverKjRegionNum()));
                        values.add(Float.parseFloat(coverage.getKjRegionNum()));
                        xs.add("乡镇");
                        ys.add(Float.parseFloat(coverage.getCoverTownNum()));
                        values.add(Float.parseFloat(coverage.getTownNum()));
                        xs.add("村");
                        ys.add(Float.parseFloat(coverage.getCoverVillageNum()));
                        values.add(Float.parseFloat(coverage.getVillageNum()));
                        // drawChart0 runs after all three levels are added, so each bar index it
                        // draws has a label in xs.
                        drawChart0();
                    } else {
                        // On a non-zero status nothing is added, so the bar chart stays without
                        // data.
                        Toast.makeText(DataMonitorActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    Toast.makeText(DataMonitorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same seven filter keys as postMonitorPerson, without a dialog.
     */
    private void postMonitorMarketCoverage() {

        JSONObject params = new JSONObject();

        try {

            params.put("searchProvince", provinceId);
            params.put("searchCity", cityId);
            params.put("searchRegion", regionId);
            params.put("searchOfficeHead", departmentID);
            params.put("searchOfficeBranch", businessMasterID);
            params.put("searchOfficeDepartment", businessMasterID1);
            params.put("businessMaster", businessMasterID2);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, params);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/monitor/get_monitorMarketCoverage", jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    Log.e("333333",s);
                    // Same two-step parse as the other requests: status 0 means success.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MonitorMarketCoverage coverage= new Gson().fromJson(s, MonitorMarketCoverage.class);

                    } else {
                        Toast.makeText(DataMonitorActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    Toast.makeText(DataMonitorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called once from onCreate; each call adds another 60 and 40 to y, and only the first two
     * values are read by the loop.
     */
    private void initChart1(PieChart mChart ) {
        y.add(60f);
        y.add(40f);

        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
        // Slices keep their raw values of 60 and 40, and PercentFormatter appends a percent sign
        // to them; because the two add up to 100, the shown numbers read as shares.
        mChart.setUsePercentValues(false);
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(10);
        mChart.setHoleRadius(65);
        // Rotates the chart so the first slice starts at -45 degrees.
        mChart.setRotationAngle(-45);
        mChart.setDrawCenterText(true);
        mChart.setCenterTextColor(Color.parseColor("#7D7D7D"));
        mChart.setCenterText("");
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        List<String> x1 = new ArrayList();

        List<PieEntry> yVals1 = new ArrayList<PieEntry>();
        for (int i = 0; i < x.length; i++) {
            x1.add(i, x[i]);
            // Pairs x[i] with y.get(i); the second PieEntry argument stores the index as the
            // entry's data object.
            yVals1.add(new PieEntry(y.get(i), i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "1111111111111");
        ArrayList<Integer> colors = new ArrayList<>();

        // One color per slice, applied in slice order.
        colors.add(Color.parseColor("#EF4F60"));
        colors.add(Color.parseColor("#CCCCCC"));

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();

        } else if (v.getId() == R.id.btn_filter) {
            // Opened for a result so onActivityResult can apply the chosen filters.
            startActivityForResult(new Intent(this, DataMonitorFilterActivity.class), REQUEST_CODE_FILTER);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the filter request code changes the filters; any other result
        // leaves them as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                // The filter values come through the ModelSingle singleton, not the Intent, and
                // are cast, so the filter screen must have stored a DataMonitorFilterData before
                // returning OK.
                DataMonitorFilterData fdata = (DataMonitorFilterData) ModelSingle.getInstance().getModel();
                departmentID = fdata.getXsgsId();
                businessMasterID = fdata.getXsdqId();
                businessMasterID1 = fdata.getXsksId();
                businessMasterID2 = fdata.getXszrId();
                provinceId = fdata.getProvinceId();
                cityId = fdata.getCityId();
                regionId = fdata.getRegionId();

                // Only the two filtered requests are re-sent; the terminal coverage bars and the
                // pie are not redrawn.
                postMonitorPerson();
                postMonitorMarketCoverage();
            }
        }
    }

}
