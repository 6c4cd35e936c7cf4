/*
 * Shows a Baidu map with one day's visit route and the terminals around the user, and a detail
 * panel for a tapped marker. onCreate takes the shared query from ModelSingle, starts location
 * updates and calls load for the visit route; the first accepted location fix moves the camera and
 * calls loadAllTerminal. Each reply refills data or terminals and calls addMarkers, which clears
 * the map and redraws both lists. Each marker's extras hold a list index and a type (1 visit, 2
 * terminal), which the click listener uses to find the item for showBottomView. The filter button
 * passes the query to TrackFilterActivity through ModelSingle and reloads the route when it
 * returns RESULT_OK.
 */
package com.norlania.dealer.track;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MapItem;
import com.norlania.dealer.models.MapItemListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.BaseHelper;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseAppActivity implements View.OnClickListener {
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    /**
     * Visit points from getVisitLineByDay. Their list order sets the marker numbers and the
     * polyline order, and type 1 markers index into this list.
     */
    private List<MapItem> data = new ArrayList<>();
    /**
     * Terminals near the user from getChannelDistributionMap, indexed by type 2 markers.
     */
    private List<MapItem> terminals = new ArrayList<>();
    /**
     * Replaced in onCreate by the model in ModelSingle. Its lastTime and businessMasterId become
     * the route request's filters.
     */
    private BaseQueryModel query = new BaseQueryModel();

    private TextView txtTitle, txtOffsetTitle, username, txtVisitOffset, lastTime;
    /**
     * Null until the first fix accepted by MyLocationListener. While null, loadAllTerminal uses
     * the user's stored coordinates.
     */
    private LatLng currentLocation;
    /**
     * Matched in onActivityResult so that only the filter screen's result triggers a reload.
     */
    private static final int REQUEST_CODE_FILTER = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        initBase();
        // The launching screen must have stored a BaseQueryModel, because load reads query's
        // fields directly.
        query = (BaseQueryModel) ModelSingle.getInstance().getModel();
        initMap();
        findViewById(R.id.btn_filter).setOnClickListener(this);
    }

    /**
     * Location is started before the route request. Tapping empty map hides the detail panel that
     * a marker tap opened.
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        initLocation();
        // The terminals near by load on the first location fix (MyLocationListener).
        load(false);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                findViewById(R.id.trackBottom).setVisibility(View.GONE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    private void loadAllTerminal() {
        JSONObject param = new JSONObject();
        try {
            param.put("type", "dl_terminal_node");
            // Every branch below puts "coordinate" again, so this first value is always
            // overwritten.
            param.put("coordinate", lon + "," + lat);
            if (currentLocation == null) {
                param.put("coordinate", UserSingle.getInstance().getLonLat());
            } else {
                // Longitude comes first: a fix at latitude 39.9, longitude 116.4 is sent as
                // "116.4,39.9".
                param.put("coordinate", currentLocation.longitude + "," + currentLocation.latitude);
            }
            // Page size 5000 with page 1 asks for the whole result in one page. distance2 is sent
            // as the string "5000".
            param.put("distance2", "5000");
            param.put("page.orderBy", "");
            param.put("searchTotal", "");
            param.put("page.pageNo", 1);
            param.put("page.pageSize", 5000);
            // The dialog is dismissed in both onNext and onError, so it closes on any reply.
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在获取数据");
            dialog.show();
            // The login-wrapped object, not param, is the body posted below.
            JSONObject allParam = MyHttpUtil.getJsonObjWithLogin(this, param);
            new DataManager(this).loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/channelDistributionMap/getChannelDistributionMap", allParam.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String dataStr) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The reply is first read as a generic BaseResponse. Only status 0 is read
                    // again as a list of MapItem.
                    BaseResponse baseResponse = new Gson().fromJson(dataStr, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MapItemListResponse response = new Gson().fromJson(dataStr, MapItemListResponse.class);
                        // Click handling is removed while the list is refilled, so a click cannot
                        // index into a half-replaced list. addMarkers then redraws both lists,
                        // whichever reply came first, and sets it again.
                        mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
                        terminals.clear();
                        terminals.addAll(response.getData());
                        addMarkers();
                    } else {
                        // The "" prefix means a null message shows as the text "null" and does not
                        // throw.
                        Toast.makeText(TrackActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(TrackActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the route query. lastTime defaults to today's date as yyyy-MM-dd. businessMasterId is
     * left out when null or empty, so the request is not limited to one salesman.
     */
    private void load(boolean isFilter) {
        JSONObject param = new JSONObject();
        try {
            if (query.lastTime != null && !query.lastTime.equals("")) {
                param.put("lastTime", query.lastTime);
            } else {
                param.put("lastTime", StringUtil.getDateFormat(new Date(), "yyyy-MM-dd"));
            }
            if (query.businessMasterId != null && !query.businessMasterId.equals("")) {
                param.put("businessMasterId", query.businessMasterId);
            }
            param.put("page.orderBy", "");
            param.put("searchTotal", "");
            param.put("page.pageNo", 1);
            param.put("page.pageSize", 5000);
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在获取数据");
            dialog.show();
            JSONObject allParam = MyHttpUtil.getJsonObjWithLogin(this, param);
            new DataManager(this).loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/channelDistributionMap/getVisitLineByDay", allParam.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String dataStr) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    BaseResponse baseResponse = new Gson().fromJson(dataStr, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MapItemListResponse response = new Gson().fromJson(dataStr, MapItemListResponse.class);
                        mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
                        data.clear();
                        data.addAll(response.getData());
                        addMarkers();
                    } else {
                        Toast.makeText(TrackActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(TrackActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter:
                // TrackFilterActivity reads the query from ModelSingle, so it must be stored
                // before the screen starts.
                ModelSingle.getInstance().setModel(query);
                Intent intentFilter = new Intent(this, TrackFilterActivity.class);
                startActivityForResult(intentFilter, REQUEST_CODE_FILTER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back or cancel from the filter leaves the current map as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
            load(true);
        }
    }

    /**
     * clear() removes every overlay, so both lists are redrawn on each call. Terminals come first,
     * so they still show when data is empty and the method returns early.
     */
    private void addMarkers() {
        mBaiduMap.clear();
        addTerminalMarkers();
        if (data == null || data.size() == 0) {
            return;
        }
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        // i is the index in data, not a count of drawn markers. If item 2 has no coordinates, the
        // markers read 1 and 3, and the extras index still matches data.
        for (int i = 0; i < data.size(); i++) {
            MapItem item = data.get(i);
            String x = item.getLatitude();
            String y = item.getLongitude();
            if (x == null || y == null) {
                continue;
            }
            if (x.length() > 0 && y.length() > 0) {
                try {
                    // getLatitude feeds x and the first LatLng argument. A value that does not
                    // parse as a number is caught below, and the item is skipped.
                    LatLng latLng = new LatLng(Double.parseDouble(x), Double.parseDouble(y));

                    points.add(latLng);
                    Bundle extraInfo = new Bundle();
                    extraInfo.putInt("position", i);
                    extraInfo.putInt("type", 1);
                    View view;
                    // The equals check runs first, so parseDouble never sees an empty offset. An
                    // offset above 1 (for example "1.5") picks the offset layout, and "0.8" picks
                    // the normal one.
                    if (!"".equals(item.getVisitOffset()) && Double.parseDouble(item.getVisitOffset()) > 1) {
                        view = (LayoutInflater.from(this).inflate(R.layout.pop_main_offset_marker, null));
                    } else {
                        view = (LayoutInflater.from(this).inflate(R.layout.pop_main_marker, null));

                    }

                    TextView txtNum = (TextView) view.findViewById(R.id.tv_num);
                    txtNum.setText((i + 1) + "");
                    // The inflated view is turned into a bitmap, so the number set on tv_num is
                    // baked into the icon.
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                    OverlayOptions option = new MarkerOptions().position(latLng).extraInfo(extraInfo).title((i + 1) + "").icon(descriptor);
                    options.add(option);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        mBaiduMap.addOverlays(options);
        // Puts back the listener that the reply handler removed before refilling the list.
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
        // A line needs at least two parsed points. It joins them in data order, skipping items
        // without coordinates.
        if (points.size() > 1) {
            OverlayOptions polylineOption = new PolylineOptions().width(10)
                    .color(0xAAFF0000).points(points);

            mBaiduMap.addOverlay(polylineOption);
        }
    }

    /**
     * Draws each terminal with one fixed icon and no title. Its extras carry type 2 and the index
     * in terminals.
     */
    private void addTerminalMarkers() {
        if (terminals == null || terminals.size() == 0) {
            return;
        }
        List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < terminals.size(); i++) {
            MapItem item = terminals.get(i);
            String x = item.getLatitude();
            String y = item.getLongitude();
            if (x == null || y == null) {
                continue;
            }
            if (x.length() > 0 && y.length() > 0) {
                try {
                    LatLng latLng = new LatLng(Double.parseDouble(x), Double.parseDouble(y));
                    Bundle extraInfo = new Bundle();
                    extraInfo.putInt("position", i);
                    extraInfo.putInt("type", 2);
                    OverlayOptions option = new MarkerOptions().position(latLng).extraInfo(extraInfo).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_tab0_2));
                    options.add(option);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        mBaiduMap.addOverlays(options);
        // Set here as well, so clicks work even when addMarkers returns before it registers the
        // listener itself.
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        /**
         * 地图 Marker 覆盖物点击事件监听函数
         * @param marker 被点击的 marker
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            // position is an index into whichever list was current when the markers were drawn.
            // Each refill redraws the markers, so a new index matches the new list.
            int position = marker.getExtraInfo().getInt("position");
            int type = marker.getExtraInfo().getInt("type");
            // Any type other than 1 is looked up in terminals.
            if (type == 1) {
                showBottomView(data.get(position), type);
            } else {
                showBottomView(terminals.get(position), type);
            }
            return false;
        }
    };

    /**
     * Fills the bottom panel. Visit items show the salesman row, the "type(name)" title and the
     * position offset. Terminals hide the salesman row and show the distance. Both kinds fill
     * username and lastTime.
     */
    private void showBottomView(MapItem item, int type) {
        findViewById(R.id.trackBottom).setVisibility(View.VISIBLE);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtVisitOffset = (TextView) findViewById(R.id.txtVisitOffset);
        txtOffsetTitle = (TextView) findViewById(R.id.txtOffsetTitle);
        if (type == 1) {
            findViewById(R.id.layoutBusinessMan).setVisibility(View.VISIBLE);
            txtTitle.setText(item.getType() + "(" + item.getName() + ")");
            txtOffsetTitle.setText("位置偏差：");
            txtVisitOffset.setText(item.getVisitOffset() + " KM");
        } else {
            findViewById(R.id.layoutBusinessMan).setVisibility(View.GONE);
            txtTitle.setText(item.getName());
            txtOffsetTitle.setText("距离：");
            txtVisitOffset.setText(item.getDistance() + " KM");

        }
        username = (TextView) findViewById(R.id.username);
        username.setText(item.getBusinessMaster());
        lastTime = (TextView) findViewById(R.id.lastTime);
        lastTime.setText(item.getLastTime());
    }

    /**
     * Created with the instance, before onCreate runs, so it already exists when initLocation
     * registers it.
     */
    private TrackActivity.MyLocationListener myListener = new TrackActivity.MyLocationListener();
    public LocationClient mLocationClient = null;

    /**
     * With a 10000 ms scan span the client keeps sending fixes after the first, until onDestroy
     * stops it.
     */
    private void initLocation() {


        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//可选，设置定位模式 LocationMode.Hight_Accuracy：高精度 LocationMode. Battery_Saving：低功耗 LocationMode. Device_Sensors：仅使用设备
        option.setCoorType("bd09ll");
//可选，设置返回经纬度坐标类型 gcj02：国测局坐标 bd09ll：百度经纬度坐标 bd09：百度墨卡托坐标
        option.setScanSpan(10000);
//可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，即仅定位一次
        option.setOpenGps(true);
//可选，设置是否使用gps
        option.setLocationNotify(true);
//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);
//可选，设置是否在stop的时候不杀死定位SDK所在的进程
        option.SetIgnoreCacheException(false);
//可选，设置是否收集Crash信息，参数为false即收集
        option.setWifiCacheTimeOut(5 * 60 * 1000);
//可选，设置Wi-Fi缓存的超时时间，单位ms
        option.setEnableSimulateGps(false);
//可选，设置是否允许模拟GPS定位结果

        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    @Override
    public void onLocationUpdate(String type, String lon1, String lat1) {

    }

    /**
     * Turns on the my-location layer with the fix's accuracy radius and a fixed direction of 100.
     * It then animates the camera to the fix at zoom 12.
     */
    public void startLoc(BDLocation location) {
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData myLocationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(myLocationData);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(12).build()));
    }

    /**
     * 定位结果监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {


        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that BaseHelper.located rejects are dropped entirely: they neither update
            // currentLocation nor count as the first fix.
            if (!BaseHelper.located(bdLocation)) {
                return;
            }
            bdLocation.getLatitude();
            bdLocation.getLongitude();
            bdLocation.getRadius();

            if (bdLocation != null) {
                // Set before the isFirst check, so the loadAllTerminal call below sends this fix's
                // coordinates rather than the stored fallback.
                currentLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
            // 仅在首次定位时移动地图到当前位置，并取附近的终端
            if (isFirst) {
                startLoc(bdLocation);
                loadAllTerminal();
                // Cleared right after the request is sent. The reply arrives later, and later
                // fixes do not send the request again.
                isFirst = false;
            }
            bdLocation.getCoorType();
            bdLocation.getLocType();
        }

    }

    /**
     * Stays true until the first fix, so later fixes update currentLocation without moving the camera.
     */
    private boolean isFirst = true;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Stops the fixes, so MyLocationListener gets no callbacks after the screen is gone.
            mLocationClient.stop();
        }
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

}
