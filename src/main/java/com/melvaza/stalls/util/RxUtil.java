package com.melvaza.stalls.util;

import com.melvaza.stalls.api.HttpProgressEvent;
import com.melvaza.stalls.api.VAppEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. send may be called from any thread; the typed streams deliver on the main
 * thread, so subscribers can touch views. Only events sent after subscribing are seen.
 */
public class RxUtil {

    private static final Subject<Object> mBus = PublishSubject.create().toSerialized();

    /**
     * A null event is dropped.
     */
    public static void send(Object event) {
        if (event == null) {
            return;
        }
        mBus.onNext(event);
    }

    public static Observable<VAppEvent> getVAppEventObservable() {
        return mBus.ofType(VAppEvent.class).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every HttpProgressEvent. Upload events carry a unique id; download events do not.
     */
    public static Observable<HttpProgressEvent> getUploadEventObservable() {
        return mBus.ofType(HttpProgressEvent.class).observeOn(AndroidSchedulers.mainThread());
    }
}
