package com.norlania.dealer;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.RequestOptions;

/**
 * The application: sets up the libraries the screens use and holds the shared Glide options.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public RequestOptions bigImageOptions;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        bigImageOptions = new RequestOptions().fitCenter()
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);
    }
}
