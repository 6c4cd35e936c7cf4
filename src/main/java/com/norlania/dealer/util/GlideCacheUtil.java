package com.norlania.dealer.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches: the memory cache at once, the disk cache on a background thread.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    public void clearImageAllCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
