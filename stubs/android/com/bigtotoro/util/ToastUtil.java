package com.bigtotoro.util;

import android.app.Activity;
import android.widget.Toast;

/** Stand-in for the bigtotoro util library's ToastUtil: a short toast shown on the UI thread. */
public class ToastUtil {
    public static void showOnUi(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
