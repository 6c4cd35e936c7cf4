/*
 * Shows the channel items of one tab as markers around the user's position. The first location
 * reading centres the map and triggers load. load asks for one large page of the tab's items near
 * that point and redraws every marker when the reply still belongs to the tab on screen. Tapping a
 * marker opens a bottom card for that item, and tapping the map or starting a new load hides it.
 * The query object travels to and from the list screen through ModelSingle, and the MapView
 * follows the activity's lifecycle.
 */
package com.norlania.dealer.map;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bigtotoro.util.ProgressUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.map.fragment.MapListFrag;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MapItem;
import com.norlania.dealer.models.MapItemListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel map: the items of one kind (tab 0 terminals, 1 large growers, 2 potential customers,
 * 3 distributors) around the current location. Extra "type" "2" shows the dealer's own channel
 * (query.type 2). btn_list opens MapItemListActivity, which hands back the tab and the query.
 */
public class MapMainActivity extends BaseAppActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_LIST = 1001;
    /**
     * One icon per tab, indexed by tab; MapListFrag.TITLES must not have more entries than this
     * array.
     */
    private int[] mIcons = {R.mipmap.map_tab0_2, R.mipmap.map_tab1_2, R.mipmap.map_tab2_2, R.mipmap.map_tab3_2};
    /**
     * Index of the tab on screen; it picks both the items asked for and the marker icon.
     */
    private int index = 0;
    /**
     * Replaced by the list screen's query when that screen returns.
     */
    private BaseQueryModel query = new BaseQueryModel();
    /**
     * Null until the first location reading; load refuses to run before then.
     */
    private LatLng currentLocation;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private CommonTabLayout mTabLayout;
    /**
     * Marker extras hold indexes into this list, so it changes only together with a full redraw of
     * the markers.
     */
    private List<MapItem> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_main);
        initBase();
        // Starting tab from the caller, 0 when absent.
        index = getIntent().getIntExtra("tab", 0);
        // A missing "type" extra, or any value other than "2", gives 1.
        query.type = "2".equals(getIntent().getStringExtra("type")) ? 2 : 1;

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The position extra set in addMarkers leads back to the item in data.
                showBottomView(data.get(marker.getExtraInfo().getInt("position")));
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Any tap on the map itself hides the item card.
                findViewById(R.id.mapBottom).setVisibility(View.GONE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < MapListFrag.TITLES.length; i++) {
            tabEntities.add(new TabEntity(MapListFrag.TITLES[i], mIcons[i], mIcons[i]));
        }
        mTabLayout = (CommonTabLayout) findViewById(R.id.tl);
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setIconVisible(false);
        mTabLayout.setCurrentTab(index);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each new tab reloads at once; replies that arrive for the previous tab are
                // dropped in onNext.
                index = position;
                load();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        findViewById(R.id.btn_list).setOnClickListener(this);

        // The items load once the first fix arrives (onLocationUpdate).
        need_location = true;
        _initLocation();
    }

    @Override
    public void onLocationUpdate(String lat, String lon, String address) {
        // The reading arrives as strings that are parsed here; LatLng takes latitude first.
        currentLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(currentLocation.latitude)
                .longitude(currentLocation.longitude).build());
        // Centres on the user at zoom level 13.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLocation).zoom(13).build()));
        load();
    }

    /** All items of the current tab within the query's radius (one page of up to 5000). */
    private void load() {
        // The card is hidden first, since its item may not survive the reload.
        findViewById(R.id.mapBottom).setVisibility(View.GONE);
        if (currentLocation == null) {
            Toast.makeText(this, "正在定位，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The position is sent as "longitude,latitude", the same order getLonLat uses, with
            // page 1 and a page size of 5000.
            JSONObject param = MapListFrag.param(query, index, currentLocation.longitude + "," + currentLocation.latitude, 1, 5000);
            // The tab at request time, compared with index when the reply arrives.
            final int shown = index;
            final Dialog dialog = ProgressUtil.createDialogCancle(this, "正在获取数据");
            dialog.show();
            JSONObject allParam = MyHttpUtil.getJsonObjWithLogin(this, param);
            new DataManager(this).loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/channelDistributionMap/getChannelDistributionMap", allParam.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String dataStr) {
                    // Dismissed before the tab check, so a dropped reply still closes the progress
                    // dialog.
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(dataStr, BaseResponse.class);
                    if (shown != index) {
                        // Another tab was chosen meanwhile; its own reply draws the map.
                        return;
                    }
                    if (baseResponse.getStatus() == 0) {
                        // The previous rows are replaced, then all markers are redrawn from them.
                        data.clear();
                        data.addAll(new Gson().fromJson(dataStr, MapItemListResponse.class).getData());
                        addMarkers();
                    } else {
                        Toast.makeText(MapMainActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(MapMainActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addMarkers() {
        // Clears all overlays, so the previous markers vanish even when this tab has no items.
        mBaiduMap.clear();
        List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MapItem item = data.get(i);
            try {
                LatLng latLng = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
                Bundle extraInfo = new Bundle();
                // The index in data, not in options: if row 1 has no readable point, row 2's
                // marker still carries 2, and a tap shows row 2.
                extraInfo.putInt("position", i);
                // The icon follows the tab on screen.
                options.add(new MarkerOptions().position(latLng).extraInfo(extraInfo).title(item.getName())
                        .icon(BitmapDescriptorFactory.fromResource(mIcons[index])));
            } catch (RuntimeException ex) {
                // a row without a readable point gets no marker
                ex.printStackTrace();
            }
        }
        mBaiduMap.addOverlays(options);
    }

    private void showBottomView(MapItem item) {
        // The card's fields come straight from the item, and the distance gets a " KM" suffix.
        findViewById(R.id.mapBottom).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtTitle)).setText(item.getName());
        ((TextView) findViewById(R.id.txtDistance)).setText(item.getDistance() + " KM");
        ((TextView) findViewById(R.id.txtBusinessMan)).setText(item.getBusinessMaster());
        ((TextView) findViewById(R.id.txtLastTime)).setText(item.getLastTime());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_list) {
            // The list reads the query from ModelSingle and hands it back there.
            ModelSingle.getInstance().setModel(query);
            // The current location and tab go along, so the list starts from the same view.
            startActivityForResult(new Intent(this, MapItemListActivity.class)
                    .putExtra("location", currentLocation).putExtra("index", index), REQUEST_CODE_LIST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_LIST && resultCode == RESULT_OK) {
            // Falls back to the current tab if the list sent none.
            index = intent.getIntExtra("index", index);
            // The query is only taken over when the list left a BaseQueryModel in ModelSingle.
            if (ModelSingle.getInstance().getModel() instanceof BaseQueryModel) {
                query = (BaseQueryModel) ModelSingle.getInstance().getModel();
            }
            mTabLayout.setCurrentTab(index);
            // Reloads explicitly with the returned tab and query.
            load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is kept in step with the activity's resume, pause and destroy calls.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
