package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView: a dialog with a DatePicker (and a TimePicker
 * when the type asks for hour or minute) held within the range set; OK calls the listener with the
 * picked Date and closes the dialog.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final int submitColor;
    private final int cancelColor;
    private final boolean[] type;
    private final boolean outSideCancelable;
    private final Calendar start;
    private final Calendar end;
    private AlertDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, int submitColor, int cancelColor,
                          boolean[] type, boolean outSideCancelable, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.type = type;
        this.outSideCancelable = outSideCancelable;
        this.start = start;
        this.end = end;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        if (start != null && now.before(start)) {
            now = (Calendar) start.clone();
        } else if (end != null && now.after(end)) {
            now = (Calendar) end.clone();
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        if (start != null) {
            datePicker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTimeInMillis());
        }
        // Setting any of the three date flags shows the whole DatePicker, so year, month and day
        // can all be picked; the library shows only the wheels whose flags are set.
        if (type[0] || type[1] || type[2]) {
            layout.addView(datePicker);
        }
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
        // type[5] is never read, so no seconds wheel appears and the picked Date always has zero
        // seconds; the library shows a seconds wheel when that flag is set.
        final boolean withTime = type[3] || type[4];
        if (withTime) {
            layout.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);
        dialog = new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (withTime) {
                            c.set(Calendar.HOUR_OF_DAY, type[3] ? timePicker.getHour() : 0);
                            c.set(Calendar.MINUTE, type[4] ? timePicker.getMinute() : 0);
                        }
                        if (listener != null) {
                            listener.onTimeSelect(c.getTime(), null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
        if (submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
        if (cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
