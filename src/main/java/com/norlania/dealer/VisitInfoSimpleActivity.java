/*
 * Shows one visit record as read-only: name, time and tip text, a grid of photos from a
 * comma-separated extra, and an optional voice clip. Tapping a photo opens the full-screen viewer
 * at that photo. The voice button plays, pauses and resumes the clip through the static
 * MediaManager and animates the bubble while it plays. isPlaying marks a clip that has started and
 * not yet finished, and MediaManager.isPause marks whether it is paused. The lifecycle methods
 * pause playback when the screen leaves, resume it on return if it was playing, and release the
 * player on destroy.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.norlania.dealer.util.voice.MediaManager;

import java.util.ArrayList;
import java.util.List;

public class VisitInfoSimpleActivity extends BaseAppActivity {
    private TextView txtName,txtTime,txtTip;

    private TextView txtVoiceTime;

    private ImageView mIvBubble;
    private View btnVoice;

    private String name,time,tip;

    private String photos;

    private String voice,voiceLength;

    /**
     * True from the first tap until the completion listener runs. While it is true, taps toggle
     * pause instead of starting the clip again.
     */
    private boolean isPlaying=false;

    /** True when onPause paused a clip that was playing, so onResume should continue it. */
    private boolean pausedByScreen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_info_simple);
        // This class overrides initBase and does not call the base version, so here it reads the
        // extras and wires up the views.
        initBase();
    }

    @Override
    public void initBase() {
        time = getIntent().getStringExtra("time");
        name=getIntent().getStringExtra("name");
        tip=getIntent().getStringExtra("tip");
        photos=getIntent().getStringExtra("photos");
        voice=getIntent().getStringExtra("voice");
        voiceLength=getIntent().getStringExtra("voiceLength");

        btnVoice=findViewById(R.id.voice_layout);
        mIvBubble = (ImageView) findViewById(R.id.voice_image);
        txtVoiceTime = (TextView) findViewById(R.id.voice_time);

        txtName = (TextView) findViewById(R.id.username);
        txtTime = (TextView) findViewById(R.id.time);
        txtTip = (TextView) findViewById(R.id.tip);
        // Concatenating with "" turns a missing extra into the text "null" instead of throwing.
        txtName.setText(name+"");
        txtTime.setText(time+"");
        txtTip.setText(tip+"");


        final GridView gridView = (GridView) findViewById(R.id.grid);
        // The grid is shown only when the photos extra is neither null nor empty.
        if(photos!=null&&photos.length()>0){
            gridView.setVisibility(View.VISIBLE);
            final ImagePickerAdapter adapter = new ImagePickerAdapter<String>(this);
            // Turning off add and delete makes the picker grid display-only.
            adapter.setAddAble(false);
            adapter.setDeleteAble(false);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter's paths are copied into an ArrayList<String>, which is the type
                    // putStringArrayListExtra takes. The clicked position i becomes "index", so
                    // the viewer opens at that photo.
                    Adapter adapter = adapterView.getAdapter();
                    List list = ((ImagePickerAdapter) adapter).getPaths();
                    ArrayList<String> paths = new ArrayList<String>();
                    for(Object obj :list){
                        paths.add((String)obj);
                    }
                    startActivity(new Intent(VisitInfoSimpleActivity.this, ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", paths)
                            .putExtra("index",i));
                }
            });
            // For example, "a.jpg,b.jpg" gives two cells. split drops trailing empty strings, but
            // "a.jpg,,b.jpg" still adds an empty middle path.
            String[] strs=photos.split(",");
            if(strs!=null&&strs.length>0) {
                for(String str:strs){
                    adapter.getPaths().add(str);
                }
                adapter.notifyDataSetChanged();
            }
        }else{
            gridView.setVisibility(View.GONE);
        }

        // The voice row appears only when both extras are non-empty and the length is not the
        // literal text "null". For example, a length of "8" shows 8''.
        if(voice!=null&&voice.length()>0&&voiceLength!=null&&voiceLength.length()>0&&!voiceLength.equals("null")){
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
            txtVoiceTime.setText(voiceLength+"''");
            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isPlaying){
                        // While a clip has started, each tap switches between pause and resume,
                        // and the bubble animation stops or runs to match.
                        if (!MediaManager.isPause) {
                            MediaManager.pause();
                            AnimationDrawable drawable = (AnimationDrawable) mIvBubble.getDrawable();
                            drawable.stop();
                        }else{
                            MediaManager.resume();
                            AnimationDrawable drawable = (AnimationDrawable) mIvBubble.getDrawable();
                            drawable.run();
                        }
                    }else {
                        // The first tap sets the flag, swaps in the animated bubble, starts it and
                        // begins playback from the voice path.
                        isPlaying=true;
                        mIvBubble.setImageResource(R.drawable.record_animlist);
                        AnimationDrawable drawable = (AnimationDrawable) mIvBubble.getDrawable();
                        drawable.start();
                        MediaManager.playSound(voice, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // When the clip finishes, the flag is cleared so the next tap
                                // plays it from the start, and the bubble goes back to the static
                                // icon.
                                isPlaying=false;
                                AnimationDrawable drawable = (AnimationDrawable) mIvBubble.getDrawable();
                                drawable.stop();
                                mIvBubble.setImageResource(R.mipmap.ic_record03);
                            }
                        });
                    }
                }
            });
        }else{
            findViewById(R.id.layout_voice).setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //注册未登录的广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ifms.norlania.cn.intent.NOLOGIN");
        // Registers receiver for the NOLOGIN action string.
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onResume() {
        // Playback follows the screen, resuming when it is visible again if leaving paused it.
        super.onResume();
        // 继续播放
        if (pausedByScreen) {
            // The flag is cleared before resuming, so a later onResume does not resume again
            // unless onPause sets the flag once more.
            pausedByScreen=false;
            MediaManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停播放
        pausedByScreen = isPlaying && !MediaManager.isPause;
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放
        MediaManager.release();
    }
}
