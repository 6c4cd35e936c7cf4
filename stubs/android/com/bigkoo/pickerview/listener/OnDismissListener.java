package com.bigkoo.pickerview.listener;

/** Stand-in for Android-PickerView's OnDismissListener: told when a picker closes, picked or not. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
