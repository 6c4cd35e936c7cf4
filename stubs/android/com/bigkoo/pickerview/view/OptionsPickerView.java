package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (one level): a dialog listing each item's
 * toString(); a click calls the select listener with the item's index and closes the dialog.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int submitColor;
    private final int cancelColor;
    private final List<String> texts = new ArrayList<>();
    private OnDismissListener dismissListener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int submitColor, int cancelColor) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    public void setPicker(List<?> items) {
        texts.clear();
        for (Object item : items) {
            // Each item shows as String.valueOf(item); the library's wheel shows
            // getPickerViewText() for items that implement IPickerViewData, which this stub never
            // calls.
            texts.add(String.valueOf(item));
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (submitColor != 0) {
                    // This dialog has no submit button, so the submit colour tints the list rows,
                    // not an OK button as in the library.
                    view.setTextColor(submitColor);
                }
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // A tap picks at once and closes the dialog, whereas the library's
                            // wheel waits for its submit button.
                            listener.onOptionsSelect(which, 0, 0, null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(OptionsPickerView.this);
                        }
                    }
                })
                .create();
        dialog.show();
        if (cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
    }
}
