package com.norlania.dealer.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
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
import com.norlania.dealer.BaseFilterActivity;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.net.Uploader;
import com.norlania.dealer.util.voice.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The location, photo and voice steps BaseAppActivity and BaseFragment share. Each holds one and fills in
 * what differs between an activity and a fragment: its activity, asking for a permission, starting for a
 * result and its own fields (lat/lon/address, need_location, voicePath/voiceLength/voiceUrl).
 */
public abstract class BaseHelper {

    /** The screen's own members the steps call (both base classes have them, subclasses may override them). */
    public interface Host {
        void onLocationUpdate(String lat, String lon, String address);

        boolean isLocation();

        void showSelectDialog(String title, String[] items, BaseFilterActivity.CallBack callBack);

        void checkCameraAndPhotosPermission();

        void openLocalOutlinePick();

        void compressAndMark(String path);

        void upload_success(String path);
    }

    private final Host host;
    private final int requestCamera, requestGallery, requestPermissionCamera, requestPermissionAudio;
    private final VoiceRecorder recorder = new VoiceRecorder();
    private ImagePickerAdapter<ImagePickerItem> adapter;
    private TextView btnRecord;
    private int noteLength;
    private Dialog uploadDialog;

    protected BaseHelper(Host host, int requestCamera, int requestGallery, int requestPermissionCamera,
                         int requestPermissionAudio) {
        this.host = host;
        this.requestCamera = requestCamera;
        this.requestGallery = requestGallery;
        this.requestPermissionCamera = requestPermissionCamera;
        this.requestPermissionAudio = requestPermissionAudio;
    }

    protected abstract Activity activity();

    /** Whether a fix may still reach onLocationUpdate (the screen is not closing). */
    protected abstract boolean showing();

    protected abstract void requestPermission(String permission, int requestCode);

    protected abstract void startForResult(Intent intent, int requestCode);

    protected abstract boolean needLocation();

    protected abstract void setNeedLocation(boolean need);

    protected abstract void setPlace(String lat, String lon, String address);

    protected abstract void setVoice(String path, int length);

    protected abstract void setVoiceUrl(String url);

    /** Told a photo arrived from the camera (camera true) or the device, before it is read. */
    protected void picked(boolean camera) {
    }

    // ---- location ----

    /** Whether lat and lon both hold a value. */
    public static boolean hasPlace(String lat, String lon) {
        return lat != null && lon != null && lat.length() > 0 && lon.length() > 0;
    }

    /** A client that locates precisely in bd09ll and gives each fix its address. */
    public static LocationClient newLocationClient(Context context, BDAbstractLocationListener listener) {
        LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        return client;
    }

    /** Whether the client located: a failed fix carries placeholder coordinates, not the user's. */
    public static boolean located(BDLocation location) {
        int type = location == null ? 0 : location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
    }

    /** Keeps the fix in UserSingle as "lon,lat" and gives its lat, lon and address (the coordinate when it has none). */
    public static String[] place(BDLocation location) {
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());
        UserSingle.getInstance().setLonLat(lon + "," + lat);
        return new String[]{lat, lon, location.getAddrStr() != null ? location.getAddrStr() : lon + "," + lat};
    }

    /** A client whose fixes set the screen's lat/lon/address and, while need_location, reach onLocationUpdate once. */
    public LocationClient newLocationClient() {
        return newLocationClient(activity(), new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (!located(location)) {
                    return;
                }
                String[] p = place(location);
                setPlace(p[0], p[1], p[2]);
                if (needLocation() && showing()) {
                    setNeedLocation(false);
                    host.onLocationUpdate(p[0], p[1], p[2]);
                }
            }
        });
    }

    public void onDestroy(LocationClient client) {
        if (client != null) {
            client.stop();
        }
        if (recorder.isRecording()) {
            recorder.stop();
        }
    }

    // ---- photos ----

    /** A list of items to choose one from; the choice goes to callBack. */
    public static void showSelectDialog(Context context, String title, final String[] items,
                                        final BaseFilterActivity.CallBack callBack) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.onCall(which, items[which]);
            }
        }).create().show();
    }

    /** Sets up the photo grid: the add cell offers the camera or the gallery, a photo opens full size. */
    public ImagePickerAdapter<ImagePickerItem> initImagePicker(GridView grid) {
        adapter = new ImagePickerAdapter<>(activity());
        adapter.setAddAble(true);
        adapter.setDeleteAble(true);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == adapter.getPaths().size()) {
                    if (needLocation() && !host.isLocation()) {
                        Toast.makeText(activity(), "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    host.showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new BaseFilterActivity.CallBack() {
                        @Override
                        public void onCall(int which, String str) {
                            if (which == 0) {
                                host.checkCameraAndPhotosPermission();
                            } else {
                                host.openLocalOutlinePick();
                            }
                        }
                    });
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    for (ImagePickerItem item : adapter.getPaths()) {
                        images.add(item.getPath());
                    }
                    activity().startActivity(new Intent(activity(), ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", images).putExtra("index", position));
                }
            }
        });
        return adapter;
    }

    /** Takes a photo, asking for the camera permission first when it is missing. */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(activity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, requestPermissionCamera);
            return;
        }
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCamera);
    }

    /** Picks a photo already on the device (taken while offline). */
    public void pickPhoto() {
        startForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestGallery);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Toast.makeText(activity(), "没有权限", Toast.LENGTH_SHORT).show();
        } else if (requestCode == requestPermissionCamera) {
            host.checkCameraAndPhotosPermission();
        } else if (requestCode == requestPermissionAudio) {
            toggleRecord();
        }
    }

    /** A photo from the camera or the gallery goes to the screen's compressAndMark. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == requestCamera && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                picked(true);
                host.compressAndMark(PhotoUtil.save(activity(), (Bitmap) data.getExtras().get("data")).getPath());
            } else if (requestCode == requestGallery && data.getData() != null) {
                picked(false);
                host.compressAndMark(PhotoUtil.copy(activity(), data.getData()).getPath());
            }
        } catch (IOException e) {
            Toast.makeText(activity(), "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Scales the photo down, stamps the time and place on it and uploads it; then upload_success. */
    public void compressAndMark(String path, String place) {
        try {
            upload(PhotoUtil.compressAndMark(activity(), path, place), false);
        } catch (IOException e) {
            Toast.makeText(activity(), "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Adds an uploaded photo's address to the grid, when there is one. */
    public void addPhoto(String path) {
        if (adapter != null) {
            ImagePickerItem item = new ImagePickerItem();
            item.setPath(path);
            adapter.addPath(item);
        }
    }

    private void upload(File file, final boolean voice) {
        uploadDialog = ProgressUtil.createDialog(activity(), "正在上传");
        uploadDialog.show();
        Uploader.upload(file).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String url) {
                uploadDialog.dismiss();
                if (voice) {
                    setVoiceUrl(url);
                    btnRecord.setText("语音 " + noteLength + "''");
                } else {
                    host.upload_success(url);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploadDialog.dismiss();
                if (activity() != null) {
                    Toast.makeText(activity(), "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ---- voice ----

    /** The record button: a tap starts recording, the next stops it and uploads the note. */
    public void initVoice(TextView button) {
        btnRecord = button;
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.RECORD_AUDIO, requestPermissionAudio);
                    return;
                }
                toggleRecord();
            }
        });
    }

    private void toggleRecord() {
        if (!recorder.isRecording()) {
            try {
                recorder.start(activity());
                btnRecord.setText("录音中，点击结束");
            } catch (IOException | RuntimeException e) {
                Toast.makeText(activity(), "无法录音", Toast.LENGTH_SHORT).show();
            }
        } else {
            noteLength = recorder.stop();
            setVoice(recorder.getPath(), noteLength);
            upload(new File(recorder.getPath()), true);
        }
    }
}
