/*
 * Plays audio files through one shared static MediaPlayer, so starting a new sound replaces the
 * current one. The player is created on first use and reset for each later file. pause and resume
 * track their state in isPause, and release frees the player so the next playSound creates a fresh
 * one.
 */
package com.norlania.dealer.util.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    public static boolean isPause;

    /**
     * 播放音频
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener){
        if (mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
            //如果播放出错,增加监听
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the player is reset so it can take a new source;
                    // returning false lets the completion listener be called as well.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        }else {
            mMediaPlayer.reset();
        }

        //加载音频并播放音频
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare runs synchronously, so this call blocks until the file is ready to play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause(){
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume(){
        if (mMediaPlayer != null && isPause == true){
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release(){
        if (mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


}
