/*
 * Base activity that offers a single-choice AlertDialog and reports the tapped index and label
 * through a CallBack, then closes the dialog.
 */
package com.norlania.dealer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

/**
 * 一个Activity可以用的筛选类
 */
public class BaseFilterActivity extends AppCompatActivity {
    private AlertDialog sortDialog;
    public CallBack callBack;

    public interface CallBack {
        void onCall(int which, String str);
    }

    /**
     * Default labels, which are replaced by each showSelectDialog call.
     */
    String[] data = {"种植户", "订货量", "需求总量", "空白村", "村级数","覆盖率","终端数量","终端容量"};

    /**
     * Stores the labels and the callback in fields, so the click handler always uses those from
     * the latest call. checkedItem is the row pre-selected when the dialog opens.
     */
    private void showSelectDialog(String title, int checkedItem, String[] data, CallBack callBack) {
        this.data = data;
        this.callBack = callBack;
        AlertDialog.Builder sortDialogBuilder = new AlertDialog.Builder(this);
        sortDialogBuilder.setTitle("选择");
        sortDialogBuilder.setSingleChoiceItems(this.data, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A tap at index 2 calls onCall(2, data[2]) and then dismisses the dialog.
                BaseFilterActivity.this.callBack.onCall(i, BaseFilterActivity.this.data[i]);
                sortDialog.dismiss();
            }
        });

        sortDialog = sortDialogBuilder.create();
        sortDialog.show();
    }
}
