package com.norlania.dealer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.util.BaseHelper;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.RoleUtil;

/**
 * The base of the app's screens: initBase wires the back button and listens for the
 * not-logged-in broadcast, which clears the user and opens the login screen. It also holds the
 * shared location (each fix is kept in UserSingle as "lon,lat" and handed to onLocationUpdate
 * while need_location holds), the right check (right_key/right_name), photos (camera or gallery,
 * compressAndMark, upload, upload_success) and the voice note; the location, photo and voice steps are
 * BaseHelper's, shared with BaseFragment.
 */
public class BaseAppActivity extends BaseFilterActivity implements BaseHelper.Host {
    public static final String ACTION_NOLOGIN = "ifms.norlania.cn.intent.NOLOGIN";
    public static final int REQUEST_CAMERA = 7201, REQUEST_GALLERY = 7202, REQUEST_PERMISSION_CAMERA = 7203,
            REQUEST_PERMISSION_AUDIO = 7204;

    public Context mContext = this;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserSingle.getInstance().clear(BaseAppActivity.this);
            startActivity(new Intent(BaseAppActivity.this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    };

    /** A screen that needs a right sets these in onCreate; it closes on resume when the user lacks it. */
    public String right_key, right_name;

    public boolean need_location = false;
    public LocationClient mLocationClient;
    public String lat, lon, address;

    public ImagePickerAdapter<ImagePickerItem> _adapter;

    public String voicePath, voiceUrl;
    public int voiceLength;

    private final BaseHelper helper = new BaseHelper(this, REQUEST_CAMERA, REQUEST_GALLERY, REQUEST_PERMISSION_CAMERA,
            REQUEST_PERMISSION_AUDIO) {
        @Override
        protected Activity activity() {
            return BaseAppActivity.this;
        }

        @Override
        protected boolean showing() {
            return !isFinishing();
        }

        @Override
        protected void requestPermission(String permission, int requestCode) {
            ActivityCompat.requestPermissions(BaseAppActivity.this, new String[]{permission}, requestCode);
        }

        @Override
        protected void startForResult(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }

        @Override
        protected boolean needLocation() {
            return need_location;
        }

        @Override
        protected void setNeedLocation(boolean need) {
            need_location = need;
        }

        @Override
        protected void setPlace(String lat, String lon, String address) {
            BaseAppActivity.this.lat = lat;
            BaseAppActivity.this.lon = lon;
            BaseAppActivity.this.address = address;
        }

        @Override
        protected void setVoice(String path, int length) {
            voicePath = path;
            voiceLength = length;
        }

        @Override
        protected void setVoiceUrl(String url) {
            voiceUrl = url;
        }
    };

    public void initBase() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        registerReceiver(receiver, new IntentFilter(ACTION_NOLOGIN));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (right_key != null && UserSingle.getInstance().getUser(this) != null && !RoleUtil.haveRight(this, right_key)) {
            Toast.makeText(this, getString(R.string.no_right) + (right_name == null ? "" : "：" + right_name),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // a screen that never called initBase
        }
        helper.onDestroy(mLocationClient);
        super.onDestroy();
    }

    // ---- location ----

    /** Starts locating; each fix sets lat/lon/address and, while need_location, reaches onLocationUpdate once. */
    public void _initLocation() {
        if (mLocationClient == null) {
            mLocationClient = helper.newLocationClient();
        }
        mLocationClient.start();
    }

    /** Told the fix a screen waits for (need_location); list screens load their first page here. */
    public void onLocationUpdate(String lat, String lon, String address) {
    }

    public boolean isLocation() {
        return BaseHelper.hasPlace(lat, lon);
    }

    public String getLonLat() {
        return lon + "," + lat;
    }

    /** Sets lat/lon/address from a stored "lon,lat" coordinate and its address. */
    public void initLatLonAddress(String coordinate, String address) {
        if (coordinate != null && coordinate.split(",").length == 2) {
            String[] parts = coordinate.split(",");
            lon = parts[0].trim();
            lat = parts[1].trim();
        }
        this.address = address;
    }

    public void navMap() {
        MapUtil.navMapPoint(this, lon, lat);
    }

    // ---- dialogs ----

    public void showSelectDialog(String title, final String[] items, final CallBack callBack) {
        BaseHelper.showSelectDialog(this, title, items, callBack);
    }

    // ---- photos ----

    /** Finds the photo grid (R.id.images) and sets up _adapter: the add cell offers the camera or the gallery. */
    public void _initImagePicker() {
        _adapter = helper.initImagePicker((GridView) findViewById(R.id.images));
    }

    /** Takes a photo, asking for the camera permission first when it is missing. */
    public void checkCameraAndPhotosPermission() {
        helper.takePhoto();
    }

    /** Picks a photo already on the device (taken while offline). */
    public void openLocalOutlinePick() {
        helper.pickPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        helper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /** Scales the photo down, stamps the time and place on it and uploads it; then upload_success. */
    public void compressAndMark(String path) {
        helper.compressAndMark(path, address);
    }

    /** Told each uploaded photo's address; by default it joins the _adapter grid. */
    public void upload_success(String path) {
        helper.addPhoto(path);
    }

    /** The pager's page of this fragment's class: after a recreation the fragment manager holds the attached page, not the list's new copy. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T attached(T fragment) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == fragment.getClass()) {
                return (T) f;
            }
        }
        return fragment;
    }

    // ---- voice ----

    /** The record button (R.id.btnRecord): a tap starts recording, the next stops it and uploads the note. */
    public void _initVoice() {
        helper.initVoice((TextView) findViewById(R.id.btnRecord));
    }
}
