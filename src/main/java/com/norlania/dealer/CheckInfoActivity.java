/*
 * Abstract base for read-only detail screens. Subclasses call initBase after setting a layout that
 * holds the expected view ids. initBase reads the intent extras into text views and fills a photo
 * grid from a comma-separated list; tapping the grid opens ImageDisplayActivity with every path. A
 * voice clip plays through the static MediaManager with an animated bubble, and the lifecycle
 * hooks pause, resume and release that player.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.StringUtil;
import com.norlania.dealer.util.voice.MediaManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckInfoActivity extends AppCompatActivity {
    private String time;
    private String name;
    private String tip;
    private String photos;
    private String voice;
    private String voiceLength;
    private String date_state;
    private TextView txtTime, txtTip, txtName,txtDataState, txtVoiceTime;
    private ImageView mIvBubble;
    private View btnVoice;
    /**
     * Set when playback starts and cleared on completion. While it is true, a tap toggles pause
     * instead of starting the clip again.
     */
    private boolean isPlaying = false;
    /** True when onPause paused a clip that was playing, so onResume should continue it. */
    private boolean pausedByScreen = false;

    /**
     * Must run after setContentView, because every findViewById call here needs the layout in
     * place.
     */
    public void initBase() {
        time = getIntent().getStringExtra("time");
        name = getIntent().getStringExtra("name");
        tip = getIntent().getStringExtra("tip");
        photos = getIntent().getStringExtra("photos");
        voice = getIntent().getStringExtra("voice");
        voiceLength = getIntent().getStringExtra("voiceLength");
        date_state = getIntent().getStringExtra("date_state");
        btnVoice = findViewById(R.id.voice_layout);
        mIvBubble = (ImageView) findViewById(R.id.voice_image);
        txtVoiceTime = (TextView) findViewById(R.id.voice_time);
        txtName = (TextView) findViewById(R.id.username);
        txtTime = (TextView) findViewById(R.id.time);
        txtTip = (TextView) findViewById(R.id.tip);
        txtDataState = (TextView) findViewById(R.id.exact);

        // Missing name or time extras are shown as the text null, because they are concatenated
        // with an empty string.
        txtName.setText("" + name);
        txtTime.setText("" + time);
        if (tip != null)
            txtTip.setText("" + tip);
        // A date_state of 0 shows 否 and any other value shows 是. When StringUtil.isEmpty reports
        // it empty, a dash is shown instead.
        if (!StringUtil.isEmpty(date_state)){
            txtDataState.setText(date_state.equals("0") ? "否" : "是");
        }else {
            txtDataState.setText("-");
        }
        GridView mGvPictures = (GridView) findViewById(R.id.grid);

        if (photos != null && photos.length() > 0) {
            mGvPictures.setVisibility(View.VISIBLE);
            final ImagePickerAdapter adapter = new ImagePickerAdapter(CheckInfoActivity.this);
            adapter.setAddAble(false);
            adapter.setDeleteAble(false);
            mGvPictures.setAdapter(adapter);
            mGvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Paths are copied into an ArrayList because putStringArrayListExtra requires
                    // one. The clicked position is not passed on, so the viewer receives every
                    // image.
                    ImagePickerAdapter adapter = (ImagePickerAdapter) adapterView.getAdapter();
                    ArrayList<String> list = new ArrayList<>();
                    for (String path : (List<String>) adapter.getPaths()) {
                        list.add(path);
                    }
                    startActivity(new Intent(CheckInfoActivity.this, ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", list));
                }
            });

            // For example, photos "a.jpg,b.jpg" adds two entries to the grid.
            String[] is = photos.split(",");
            if (is != null && is.length > 0) {
                for (String i : is) {
                    adapter.getPaths().add(i);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            mGvPictures.setVisibility(View.GONE);
        }
        // voiceLength is also rejected when it is the literal string null.
        if (voice != null && voice.length() > 0 && voiceLength != null && voiceLength.length() > 0 && !voiceLength.equals("null")) {
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
            // A voiceLength of 5 is shown as 5''.
            txtVoiceTime.setText(voiceLength + "''");
            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MediaManager.isPause decides the toggle: a playing clip pauses and stops the
                    // animation, and a paused clip resumes and runs it again.
                    if (isPlaying) {
                        if (!MediaManager.isPause) {
                            MediaManager.pause();
                            ((AnimationDrawable) mIvBubble.getDrawable()).stop();
                        } else {
                            MediaManager.resume();
                            ((AnimationDrawable) mIvBubble.getDrawable()).run();
                        }
                    } else {
                        // The flag is set before playSound, so a second tap during start-up pauses
                        // the clip rather than starting another one.
                        isPlaying = true;
                        mIvBubble.setImageResource(R.drawable.record_animlist);
                        ((AnimationDrawable) mIvBubble.getDrawable()).start();
                        MediaManager.playSound(voice, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // On completion the flag is cleared and the static icon replaces
                                // the animation, so the next tap plays the clip from the start.
                                isPlaying = false;
                                ((AnimationDrawable) mIvBubble.getDrawable()).stop();
                                mIvBubble.setImageResource(R.mipmap.ic_record03);
                            }
                        });
                    }
                }
            });
        } else {
            findViewById(R.id.layout_voice).setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MediaManager is static, so playback follows this screen's lifecycle: resumed here if
        // onPause paused it, paused in onPause and released in onDestroy.
        if (pausedByScreen) {
            pausedByScreen = false;
            MediaManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is true only when the clip is playing and not paused by the user. A clip the user
        // paused therefore stays paused after onResume.
        pausedByScreen = isPlaying && !MediaManager.isPause;
        // Called even when nothing is playing, so leaving the screen always silences the shared
        // player.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static player is released here, so it does not keep playing after the screen is
        // gone.
        MediaManager.release();
    }
}
