package com.norlania.dealer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.ProgressUtil;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.net.Uploader;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.PhotoUtil;
import com.norlania.dealer.util.RoleUtil;
import com.norlania.dealer.util.voice.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The base of the app's screens: initBase wires the back button and listens for the
 * not-logged-in broadcast, which clears the user and opens the login screen. It also holds the
 * shared location (each fix is kept in UserSingle as "lon,lat" and handed to onLocationUpdate
 * while need_location holds), the right check (right_key/right_name), photos (camera or gallery,
 * compressAndMark, upload, upload_success) and the voice note.
 */
public class BaseAppActivity extends BaseFilterActivity {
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
    private final VoiceRecorder recorder = new VoiceRecorder();
    private TextView btnRecord;

    private Dialog uploadDialog;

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
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (recorder.isRecording()) {
            recorder.stop();
        }
        super.onDestroy();
    }

    // ---- location ----

    /** Starts locating; each fix sets lat/lon/address and, while need_location, reaches onLocationUpdate once. */
    public void _initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onFix(location);
                }
            });
        }
        mLocationClient.start();
    }

    private void onFix(BDLocation location) {
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());
        address = location.getAddrStr() != null ? location.getAddrStr() : lon + "," + lat;
        UserSingle.getInstance().setLonLat(lon + "," + lat);
        if (need_location && !isFinishing()) {
            need_location = false;
            onLocationUpdate(lat, lon, address);
        }
    }

    /** Told the fix a screen waits for (need_location); list screens load their first page here. */
    public void onLocationUpdate(String lat, String lon, String address) {
    }

    public boolean isLocation() {
        return lat != null && lon != null && lat.length() > 0 && lon.length() > 0;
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
        new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.onCall(which, items[which]);
            }
        }).create().show();
    }

    // ---- photos ----

    /** Finds the photo grid (R.id.images) and sets up _adapter: the add cell offers the camera or the gallery. */
    public void _initImagePicker() {
        GridView grid = (GridView) findViewById(R.id.images);
        _adapter = new ImagePickerAdapter<>(this);
        _adapter.setAddAble(true);
        _adapter.setDeleteAble(true);
        grid.setAdapter(_adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == _adapter.getPaths().size()) {
                    if (need_location && !isLocation()) {
                        Toast.makeText(BaseAppActivity.this, "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new CallBack() {
                        @Override
                        public void onCall(int which, String str) {
                            if (which == 0) {
                                checkCameraAndPhotosPermission();
                            } else {
                                openLocalOutlinePick();
                            }
                        }
                    });
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    for (ImagePickerItem item : _adapter.getPaths()) {
                        images.add(item.getPath());
                    }
                    startActivity(new Intent(BaseAppActivity.this, ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", images).putExtra("index", position));
                }
            }
        });
    }

    /** Takes a photo, asking for the camera permission first when it is missing. */
    public void checkCameraAndPhotosPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Picks a photo already on the device (taken while offline). */
    public void openLocalOutlinePick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            checkCameraAndPhotosPermission();
        } else if (requestCode == REQUEST_PERMISSION_AUDIO) {
            toggleRecord();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                compressAndMark(PhotoUtil.save(this, (Bitmap) data.getExtras().get("data")).getPath());
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                compressAndMark(PhotoUtil.copy(this, data.getData()).getPath());
            }
        } catch (IOException e) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Scales the photo down, stamps the time and place on it and uploads it; then upload_success. */
    public void compressAndMark(String path) {
        try {
            upload(PhotoUtil.compressAndMark(this, path, address), false);
        } catch (IOException e) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Told each uploaded photo's address; by default it joins the _adapter grid. */
    public void upload_success(String path) {
        if (_adapter != null) {
            ImagePickerItem item = new ImagePickerItem();
            item.setPath(path);
            _adapter.addPath(item);
        }
    }

    private void upload(File file, final boolean voice) {
        uploadDialog = ProgressUtil.createDialog(this, "正在上传");
        uploadDialog.show();
        Uploader.upload(file).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String url) {
                uploadDialog.dismiss();
                if (voice) {
                    voiceUrl = url;
                    btnRecord.setText("语音 " + voiceLength + "''");
                } else {
                    upload_success(url);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploadDialog.dismiss();
                Toast.makeText(BaseAppActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---- voice ----

    /** The record button (R.id.btnRecord): a tap starts recording, the next stops it and uploads the note. */
    public void _initVoice() {
        btnRecord = (TextView) findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(BaseAppActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BaseAppActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_AUDIO);
                    return;
                }
                toggleRecord();
            }
        });
    }

    private void toggleRecord() {
        if (!recorder.isRecording()) {
            try {
                recorder.start(this);
                btnRecord.setText("录音中，点击结束");
            } catch (IOException | RuntimeException e) {
                Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
            }
        } else {
            voiceLength = recorder.stop();
            voicePath = recorder.getPath();
            upload(new File(voicePath), true);
        }
    }
}
