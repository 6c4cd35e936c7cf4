package com.bigtotoro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the bigtotoro util library's ProgressUtil: builds (does not show) a progress dialog
 * with a spinner and the given message.
 */
public class ProgressUtil {
    public static Dialog createDialog(Context context, String message) {
        Dialog dialog = build(context, message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createDialogCancle(Context context, String message) {
        Dialog dialog = build(context, message);
        dialog.setCancelable(true);
        return dialog;
    }

    private static Dialog build(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }
}
