package com.luck.picture.lib.rxbus2;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Stand-in for PictureSelector's RxBus: an event bus (RxJava 1) that delivers each posted object to its current subscribers. */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The posted objects of the given type, from now on. */
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
