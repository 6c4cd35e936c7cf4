/*
 * Keeps a record's place in lat, lon and address and shows the address in txtLocation.
 * _initLocation wires the update button and starts a location client. Its listener writes a
 * reading only when there is no place yet or when the button asked for one. A place set through
 * initLatLonAddress or the map picker therefore survives later readings.
 */
package com.norlania.dealer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.norlania.dealer.MapMarkerActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.util.BaseHelper;
import com.norlania.dealer.util.MapUtil;

/**
 * The base of the basic-information tabs of a record: the record's place (lat, lon, address, shown
 * in txtLocation). A stored coordinate is set with initLatLonAddress; without one the first fix is
 * taken. btnUpdateLocation locates again when there is no place yet, otherwise it opens
 * MapMarkerActivity at the place, whose pick replaces it.
 */
public class BaseInfoFragment extends Fragment {
    public static final int REQUEST_CODE_MARKER = 1102;

    public TextView txtLocation;
    public LocationClient mLocationClient;
    public String lat, lon, address;
    /**
     * Set only by the update button; makes the next good reading replace an existing place.
     */
    private boolean need_location;

    public void _initLocation(View root) {
        txtLocation = (TextView) root.findViewById(R.id.txtLocation);
        View btnUpdateLocation = root.findViewById(R.id.btnUpdateLocation);
        // A layout may lack the button or txtLocation, hence the null checks.
        if (btnUpdateLocation != null) {
            btnUpdateLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLatLonAddress()) {
                        startActivityForResult(new Intent(getActivity(), MapMarkerActivity.class)
                                .putExtra("lat", lat).putExtra("lon", lon), REQUEST_CODE_MARKER);
                    } else {
                        if (txtLocation != null) {
                            txtLocation.setText("定位中...");
                        }
                        need_location = true;
                        // restart rather than start, because the client was already started below
                        // in _initLocation.
                        mLocationClient.restart();
                    }
                }
            });
        }
        mLocationClient = BaseHelper.newLocationClient(getActivity(), new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Readings that BaseHelper.located rejects are dropped without clearing the flag.
                if (!BaseHelper.located(location)) {
                    return;
                }
                String[] place = BaseHelper.place(location);
                // For example, with a stored place and no button press, a reading is ignored.
                // After a press, the next reading replaces the place and clears the flag.
                if (need_location || !checkLatLonAddress()) {
                    need_location = false;
                    lat = place[0];
                    lon = place[1];
                    address = place[2];
                    if (txtLocation != null) {
                        txtLocation.setText(address);
                    }
                }
            }
        });
        mLocationClient.start();
    }

    /** True when the record has a place. */
    public boolean checkLatLonAddress() {
        return BaseHelper.hasPlace(lat, lon);
    }

    /** Sets the place from a stored "lon,lat" coordinate and its address. */
    public void initLatLonAddress(String coordinate, String address) {
        // Longitude comes first: "1.5,2.5" gives lon 1.5 and lat 2.5. A null value, or any value
        // without exactly two parts, leaves the place unchanged.
        if (coordinate != null && coordinate.split(",").length == 2) {
            String[] parts = coordinate.split(",");
            lon = parts[0].trim();
            lat = parts[1].trim();
            this.address = address;
        }
    }

    public void navMap() {
        MapUtil.navMapPoint(getActivity(), lon, lat);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data replaces all three values.
        if (requestCode == REQUEST_CODE_MARKER && resultCode == Activity.RESULT_OK && data != null) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lon");
            address = data.getStringExtra("address");
            if (txtLocation != null) {
                txtLocation.setText(address);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The client exists only after _initLocation has run.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
