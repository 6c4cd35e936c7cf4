package com.norlania.dealer.fragment;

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
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.norlania.dealer.R;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.net.Uploader;
import com.norlania.dealer.util.PhotoUtil;
import com.norlania.dealer.util.voice.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The base of the form fragments: location (each fix is kept in UserSingle as "lon,lat" and handed
 * to onLocationUpdate while need_location holds), photos (camera or gallery, compressAndMark,
 * upload, upload_success into _adapter) and the voice note, as in BaseAppActivity.
 */
public class BaseFragment extends Fragment {
    public static final int REQUEST_CAMERA = 7101, REQUEST_GALLERY = 7102, REQUEST_PERMISSION_CAMERA = 7103,
            REQUEST_PERMISSION_AUDIO = 7104;

    public Context mContext;

    public boolean need_location = false;
    public LocationClient mLocationClient;
    public String lat, lon, address;

    /** -1 no photo yet, 0 photos from the camera, 1 photos from the device (the forms then keep the location). */
    public int photo_type = -1;
    public ImagePickerAdapter<ImagePickerItem> _adapter;

    public String voicePath, voiceUrl;
    public int voiceLength;
    private final VoiceRecorder recorder = new VoiceRecorder();
    private TextView btnRecord;

    private Dialog uploadDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (recorder.isRecording()) {
            recorder.stop();
        }
        super.onDestroy();
    }

    // ---- location ----

    public void _initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getActivity().getApplicationContext());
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
        UserSingle.getInstance().setLonLat(location.getLongitude() + "," + location.getLatitude());
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());
        address = location.getAddrStr() != null ? location.getAddrStr() : lon + "," + lat;
        if (need_location && isAdded()) {
            need_location = false;
            onLocationUpdate(lat, lon, address);
        }
    }

    public void onLocationUpdate(String lat, String lon, String address) {
    }

    public boolean isLocation() {
        return lat != null && lon != null && lat.length() > 0 && lon.length() > 0;
    }

    public String getLonLat() {
        return lon + "," + lat;
    }

    public void showSelectDialog(String title, final String[] items, final BaseFilterActivity.CallBack callBack) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.onCall(which, items[which]);
            }
        }).create().show();
    }

    // ---- photos ----

    /** Finds the photo grid (R.id.images) in root and sets up _adapter: the add cell offers the camera or the gallery. */
    public void _initImagePicker(View root) {
        GridView grid = (GridView) root.findViewById(R.id.images);
        _adapter = new ImagePickerAdapter<>(getActivity());
        _adapter.setAddAble(true);
        _adapter.setDeleteAble(true);
        grid.setAdapter(_adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == _adapter.getPaths().size()) {
                    if (need_location && !isLocation()) {
                        Toast.makeText(getActivity(), "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new BaseFilterActivity.CallBack() {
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
                    startActivity(new Intent(getActivity(), ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", images).putExtra("index", position));
                }
            }
        });
    }

    public void checkCameraAndPhotosPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openLocalOutlinePick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Toast.makeText(getActivity(), "没有权限", Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            checkCameraAndPhotosPermission();
        } else if (requestCode == REQUEST_PERMISSION_AUDIO) {
            toggleRecord();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                if (photo_type == -1) {
                    photo_type = 0;
                }
                compressAndMark(PhotoUtil.save(getActivity(), (Bitmap) data.getExtras().get("data")).getPath());
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                photo_type = 1;
                compressAndMark(PhotoUtil.copy(getActivity(), data.getData()).getPath());
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void compressAndMark(String path) {
        try {
            upload(PhotoUtil.compressAndMark(getActivity(), path, address), false);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void upload_success(String path) {
        if (_adapter != null) {
            ImagePickerItem item = new ImagePickerItem();
            item.setPath(path);
            _adapter.addPath(item);
        }
    }

    private void upload(File file, final boolean voice) {
        uploadDialog = ProgressUtil.createDialog(getActivity(), "正在上传");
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ---- voice ----

    /** The record button (R.id.btnRecord) in root: a tap starts recording, the next stops it and uploads the note. */
    public void _initVoice(View root) {
        btnRecord = (TextView) root.findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_AUDIO);
                    return;
                }
                toggleRecord();
            }
        });
    }

    private void toggleRecord() {
        if (!recorder.isRecording()) {
            try {
                recorder.start(getActivity());
                btnRecord.setText("录音中，点击结束");
            } catch (IOException | RuntimeException e) {
                Toast.makeText(getActivity(), "无法录音", Toast.LENGTH_SHORT).show();
            }
        } else {
            voiceLength = recorder.stop();
            voicePath = recorder.getPath();
            upload(new File(voicePath), true);
        }
    }
}
