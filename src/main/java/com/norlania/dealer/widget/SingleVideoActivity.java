package com.norlania.dealer.widget;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

/**
 * Plays one video, from the "videoPath" extra (an address or a file path), with the play controls.
 */
public class SingleVideoActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);
        initBase();
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        video.start();
    }
}
