/*
 * Shows dealer sales per material as a pie chart. onCreateView inflates the layout, configures the
 * chart once in initPieChart, then calls getInfo. getInfo posts the login-wrapped empty JSON
 * object to the dealer-sales report endpoint. On status 0, each element of the returned list
 * becomes a PieEntry whose value is NUM and whose label is MATERIALNAME, and showSolidPieChart
 * draws them. The newInstance arguments are stored in mParam1 and mParam2 during onCreate.
 */
package com.norlania.dealer.team;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SaleReport;
import com.norlania.dealer.models.SaleReportResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 报表图
 */
public class ReportFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private View view;
    /**
     * Assigned in onCreateView before getInfo runs, so the response callback can draw into it.
     */
    private PieChart pieChart;
    private SaleReport saleReport;
    /**
     * Rebuilt as a new list on every successful response.
     */
    private List<PieEntry> charData;

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReportFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ReportFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle and are read back in onCreate.
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_report, container, false);
        pieChart = view.findViewById(R.id.pcReport);
        // Styling and legend settings are applied before any data is set.
        initPieChart();

        // Fetching happens each time the view is created, so a recreated view requests the data
        // again.
        getInfo();

        return view;
    }

    /**
     * 初始化饼图
     */
    private void initPieChart() {
        // With the hole turned off, the hole radius and translucent-ring settings that follow are
        // not drawn.
        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleRadius(40f);
        pieChart.setNoDataText("暂无数据");//没有数据时显示的文字
        pieChart.setNoDataTextColor(ContextCompat.getColor(inflaterContext(), R.color.theme_color));//没有数据时显示文字的颜色
        pieChart.setTransparentCircleRadius(30f); // 半透明环的半径, 若设为 0 则没有半透明环
        pieChart.setTransparentCircleColor(Color.WHITE); // 半透明环的颜色
        pieChart.setTransparentCircleAlpha(125); // 半透明环透明度

        pieChart.setDrawCenterText(false); // 设置是否在饼图中间输出文字 , default true
        pieChart.setCenterText("民族");  //设置饼状图中间要显示的文字内容
        pieChart.setCenterTextColor(Color.parseColor("#a1a1a1"));
        pieChart.setCenterTextSizePixels(36);
        pieChart.setCenterTextRadiusPercent(1f); // 中央空心可占的比例（% 百分比）
        pieChart.setCenterTextTypeface(Typeface.DEFAULT); // 中央文字字体

        pieChart.setCenterTextOffset(0f, 0f);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true); // 设置饼状图可旋转
        // Slice values are shown as shares of the total: NUM values 30 and 10 display as 75 and
        // 25.
        pieChart.setUsePercentValues(true);//若设为 true 将会以百分比的形式显示 在设置数据时,注意百分比数据要相加为 100 否则显示异常
        pieChart.getDescription().setEnabled(false); // 不显示描述文字
        // Slice labels are off, so the entry-label colour, size and typeface have no visible
        // effect; material names appear in the legend.
        pieChart.setDrawEntryLabels(false);
        pieChart.setEntryLabelColor(Color.RED);
        pieChart.setEntryLabelTextSize(14f); //各分类数据文字大小

        pieChart.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);
        // The right offset of 75 is much larger than the others, which leaves extra space on the
        // right of the pie.
        pieChart.setExtraOffsets(20,8, 75, 8);
        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.setDragDecelerationFrictionCoef(0.75f);

        // 写在setData之前
        Legend l = pieChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.VERTICAL); // 图例显示方式:垂直
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); // 图例垂直方向上相对位置（这里示意底部）
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); // 图例水平方向上相对位置（这里示意左侧）
        l.setXEntrySpace(7f); // 图例项水平间隔
        l.setYEntrySpace(10f); // 图例间竖直距离
        l.setYOffset(10f); // Y 轴方向偏移
        l.setXOffset(10f); // X 轴方向偏移
        l.setTextColor(Color.parseColor("#a1a1a1")); // 图例文字颜色
        l.setTextSize(10f); // 图例文字大小
    }

    private android.content.Context inflaterContext() {
        // Colours are resolved with the chart view's own context.
        return pieChart.getContext();
    }

    /**
     * 饼图设置数据
     *
     * @param entries 数据集
     */
    public void showSolidPieChart(List<PieEntry> entries) {

        // Five colours are defined; the data set reuses them in turn, so a sixth slice gets the
        // first colour again.
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#6785f2"));
        colors.add(  Color.parseColor("#675cf2"));
        colors.add(   Color.parseColor("#496cef"));
        colors.add( Color.parseColor("#aa63fa") );
        colors.add(  Color.parseColor("#58a9f5"));
        // 设置饼图数据
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(colors);//设置饼图每个模块的颜色

        pieDataSet.setDrawValues(true);//是否显示百分比
        pieDataSet.setValueTextSize(14f); //各分类数据文字大小
        pieDataSet.setValueTextColor(Color.RED); //各分类数据文字颜色
        pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);

        pieDataSet.setValueLinePart1Length(0.4f); // 第一条折线Line1 相对于半径的占有率
        pieDataSet.setValueLinePart2Length(0.4f); // 第二条折线Line2 相对于半径的占有率
        pieDataSet.setValueLinePart1OffsetPercentage(80f); // 第一条折线Line1的偏移 相对于半径的占有比率
        pieDataSet.setValueLineColor(Color.parseColor("#a1a1a1")); // 设置线颜色
        // 显示位置
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE); // outside , inside

        // 设置区块之间的间距
        pieDataSet.setSliceSpace(0f);
        // 选中态多出的长度
        pieDataSet.setSelectionShift(5f);
        PieData data = new PieData(pieDataSet);
        // PercentFormatter renders each computed share with one decimal and a percent sign, so 75
        // becomes "75.0 %".
        data.setValueFormatter(new PercentFormatter());//把数据转换为百分比形式
        pieChart.setData(data);
        // Forces a redraw with the new data.
        pieChart.invalidate();
    }

    /**
     * 获取饼状图信息
     */
    private void getInfo() {
        org.json.JSONObject object = new org.json.JSONObject();
        org.json.JSONObject jsonObj;
        // The body holds only what getJsonObjWithLogin adds to the empty object.
        jsonObj = MyHttpUtil.getJsonObjWithLogin(getActivity(), object);
        DataManager dm = new DataManager(getActivity());
        dm.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/report/dealerSales", jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String response) {
                BaseResponse res = new Gson().fromJson(response, BaseResponse.class);
                if (res.getStatus() == 0) {
                    SaleReportResponse saleReportResponse = new Gson().fromJson(response, SaleReportResponse.class);
                    // If data is null, the chart is left as it is and keeps showing its no-data
                    // text.
                    if (saleReportResponse.getData() != null) {
                        saleReport = saleReportResponse.getData();
                        charData = new ArrayList<>();
                        for (JsonObject jsonObject : saleReport.getList()) {
                            // An element {"NUM": 12, "MATERIALNAME": "A"} becomes a slice worth 12
                            // labelled "A". If either key is missing, get returns null and the
                            // chained call throws.
                            charData.add(new PieEntry(jsonObject.get("NUM").getAsFloat(), jsonObject.get("MATERIALNAME").getAsString()));
                        }
                        showSolidPieChart(charData);
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The same detachment check applies to the error toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
