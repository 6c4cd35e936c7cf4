package com.norlania.dealer.net;

import android.util.Log;

import rx.Subscriber;

/**
 * The subscriber of a DataManager request: subclasses read the reply in onNext; a failed request
 * reaches onError, which logs it.
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("HttpSubscriber", "request failed", e);
    }
}
