package com.norlania.dealer;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks a point on the map, starting at the "lat"/"lon" extras: a tap moves the marker and looks up
 * its address; OK returns RESULT_OK with the String extras "lat", "lon" and "address".
 */
public class MapMarkerActivity extends BaseAppActivity {
    private MapView mapView;
    private BaiduMap map;
    private TextView txtAddress;
    /**
     * point stays null until the first mark, and OK refuses to return without it.
     */
    private LatLng point;
    /**
     * Starts as the coordinate text: a tap at lat 30.5 and lon 114.3 gives "114.3,30.5". It
     * becomes the geocoder's first address line if that line arrives before the next tap.
     */
    private String pointAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_marker);
        initBase();
        mapView = (MapView) findViewById(R.id.mapView);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        map = mapView.getMap();
        try {
            // Double.parseDouble(null) throws NullPointerException, so a missing extra reaches the
            // catch in the same way as an unparsable one and leaves point null.
            mark(new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
                    Double.parseDouble(getIntent().getStringExtra("lon"))));
        } catch (NullPointerException | NumberFormatException noStart) {
            txtAddress.setText("请在地图上选择位置");
        }
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mark(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (point == null) {
                    Toast.makeText(MapMarkerActivity.this, "请在地图上选择位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The coordinates are returned as Strings. The address is whatever pointAddress
                // holds at the moment OK is tapped, which may still be the coordinate text.
                setResult(RESULT_OK, new Intent().putExtra("lat", String.valueOf(point.latitude))
                        .putExtra("lon", String.valueOf(point.longitude)).putExtra("address", pointAddress));
                finish();
            }
        });
    }

    private void mark(final LatLng latLng) {
        point = latLng;
        // clear removes every overlay, so only the newest marker is left on the map.
        map.clear();
        map.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build()));
        pointAddress = latLng.longitude + "," + latLng.latitude;
        txtAddress.setText(pointAddress);
        // the geocoder may wait on the network, so it runs off the UI thread; a later tap wins
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one result, and only the first line of that result is used.
                    List<Address> found = new Geocoder(MapMarkerActivity.this, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
                    // getMaxAddressLineIndex returns -1 when an address has no lines, so the check
                    // guards getAddressLine(0).
                    if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                        final String address = found.get(0).getAddressLine(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This compares object identity. latLng is the object this lookup
                                // was started for, and any later tap sets point to a different
                                // object, so a slow answer for an earlier tap is dropped.
                                if (point == latLng) {
                                    pointAddress = address;
                                    txtAddress.setText(address);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // no geocoder answer: the coordinate stands for the address
                }
            }
        }).start();
    }

    /**
     * The MapView follows the activity's lifecycle: it resumes after super, and it pauses and is
     * destroyed before super.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
