/*
 * Records microphone audio as AAC in an MPEG-4 file named by the current time under the cache's
 * voice folder. start builds and starts a MediaRecorder and keeps it; stop must follow a
 * successful start, and it releases the recorder and returns the rounded length. The path stays
 * set after stop, so getPath still gives the last file.
 */
package com.norlania.dealer.util.voice;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice note into a file in the cache (AAC in an MPEG-4 file): start, then stop, which
 * gives the length in whole seconds (at least 1).
 */
public class VoiceRecorder {
    /**
     * Non-null only between a successful start and the next stop; isRecording depends on this.
     */
    private MediaRecorder recorder;
    private long startedAt;
    private String path;

    public boolean isRecording() {
        return recorder != null;
    }

    public String getPath() {
        return path;
    }

    public String start(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        path = new File(dir, System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        // Taken after start returns, so the time spent preparing is not counted.
        startedAt = System.currentTimeMillis();
        return path;
    }

    public int stop() {
        try {
            recorder.stop();
        } finally {
            // Runs even when stop throws, so the recorder is always released and cleared.
            recorder.release();
            recorder = null;
        }
        // Adding 500 rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2, and 300 ms
        // gives 0, which is raised to 1.
        return (int) Math.max(1, (System.currentTimeMillis() - startedAt + 500) / 1000);
    }
}
