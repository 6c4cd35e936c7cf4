/*
 * Lets form fragments share one BaseHelper with the activities. The helper is built with the four
 * request codes as an anonymous subclass whose hooks act on this fragment. Permission and activity
 * requests are made on the fragment, so their replies come back here and are forwarded to the
 * helper. Through the setter hooks, the helper writes the place, the voice note and the photo
 * source into the public fields that subclasses read.
 */
package com.norlania.dealer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.norlania.dealer.BaseFilterActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.util.BaseHelper;

/**
 * The base of the form fragments: location (each fix is kept in UserSingle as "lon,lat" and handed
 * to onLocationUpdate while need_location holds), photos (camera or gallery, compressAndMark,
 * upload, upload_success into _adapter) and the voice note, with BaseAppActivity's steps (BaseHelper).
 */
public class BaseFragment extends Fragment implements BaseHelper.Host {
    /**
     * Every result reaching this fragment is passed to the helper, so a subclass's own request
     * codes should not reuse these four.
     */
    public static final int REQUEST_CAMERA = 7101, REQUEST_GALLERY = 7102, REQUEST_PERMISSION_CAMERA = 7103,
            REQUEST_PERMISSION_AUDIO = 7104;

    /**
     * Null until onAttach.
     */
    public Context mContext;

    public boolean need_location = false;
    public LocationClient mLocationClient;
    public String lat, lon, address;

    /** -1 no photo yet, 0 photos from the camera, 1 photos from the device (the forms then keep the location). */
    public int photo_type = -1;
    public ImagePickerAdapter<ImagePickerItem> _adapter;

    public String voicePath, voiceUrl;
    public int voiceLength;

    /**
     * Built together with the fragment, before it is attached; the hooks call getActivity when
     * they are used, not now.
     */
    private final BaseHelper helper = new BaseHelper(this, REQUEST_CAMERA, REQUEST_GALLERY, REQUEST_PERMISSION_CAMERA,
            REQUEST_PERMISSION_AUDIO) {
        @Override
        protected Activity activity() {
            return getActivity();
        }

        @Override
        protected boolean showing() {
            // Reports whether the fragment is currently added to an activity.
            return isAdded();
        }

        @Override
        protected void requestPermission(String permission, int requestCode) {
            // Asked on the fragment rather than the activity, so the answer arrives in
            // onRequestPermissionsResult below.
            requestPermissions(new String[]{permission}, requestCode);
        }

        @Override
        protected void startForResult(Intent intent, int requestCode) {
            // Also started from the fragment, so the result reaches onActivityResult below.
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
            BaseFragment.this.lat = lat;
            BaseFragment.this.lon = lon;
            BaseFragment.this.address = address;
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

        @Override
        protected void picked(boolean camera) {
            // A gallery pick always sets 1, and a camera shot sets 0 only from -1. So camera, then
            // gallery, then camera ends at 1, and the value never returns to -1.
            if (!camera) {
                photo_type = 1;
            } else if (photo_type == -1) {
                photo_type = 0;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        // mLocationClient is still null here if _initLocation was never called.
        helper.onDestroy(mLocationClient);
        super.onDestroy();
    }

    // ---- location ----

    public void _initLocation() {
        // One client per fragment, created on first use; later calls only start it again.
        if (mLocationClient == null) {
            mLocationClient = helper.newLocationClient();
        }
        mLocationClient.start();
    }

    /**
     * Empty by default; subclasses override it to react to new location readings.
     */
    public void onLocationUpdate(String lat, String lon, String address) {
    }

    public boolean isLocation() {
        return BaseHelper.hasPlace(lat, lon);
    }

    public String getLonLat() {
        // Gives "null,null" before any location reading has set lat and lon.
        return lon + "," + lat;
    }

    public void showSelectDialog(String title, final String[] items, final BaseFilterActivity.CallBack callBack) {
        BaseHelper.showSelectDialog(getActivity(), title, items, callBack);
    }

    // ---- photos ----

    /** Finds the photo grid (R.id.images) in root and sets up _adapter: the add cell offers the camera or the gallery. */
    public void _initImagePicker(View root) {
        // root must contain a GridView with the id images.
        _adapter = helper.initImagePicker((GridView) root.findViewById(R.id.images));
    }

    public void checkCameraAndPhotosPermission() {
        helper.takePhoto();
    }

    public void openLocalOutlinePick() {
        helper.pickPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        helper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    public void compressAndMark(String path) {
        // Uses the current address, which stays null until a location reading arrives.
        helper.compressAndMark(path, address);
    }

    public void upload_success(String path) {
        helper.addPhoto(path);
    }

    // ---- voice ----

    /** The record button (R.id.btnRecord) in root: a tap starts recording, the next stops it and uploads the note. */
    public void _initVoice(View root) {
        helper.initVoice((TextView) root.findViewById(R.id.btnRecord));
    }
}
