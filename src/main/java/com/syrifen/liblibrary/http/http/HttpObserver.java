/*
 * Subscribes a request Observable on RxJava's io scheduler and delivers its events on the Android
 * main thread. Each event is forwarded to the build's HttpCallbackIml together with the build's
 * tag and other map. The subscription joins the caller's CompositeDisposable, so clearing that
 * container stops the request.
 */
package com.syrifen.liblibrary.http.http;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request of Http off the main thread and reports it to the build's callback on the main
 * thread.
 */
class HttpObserver implements Observer<Object> {
    private final HttpInterface.Build mBuild;
    private CompositeDisposable mDisposables;

    HttpObserver(HttpInterface.Build build) {
        mBuild = build;
    }

    /**
     * disposables may be null; the request then runs to its end.
     */
    @SuppressWarnings("unchecked")
    void execute(Observable observable, CompositeDisposable disposables) {
        // Stored before subscribe because onSubscribe runs during subscribe and reads this field.
        mDisposables = disposables;
        ((Observable<Object>) observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mDisposables != null) {
            mDisposables.add(d);
        }
        // When the callback is null, the request still runs but reports nothing.
        if (mBuild.getCallback() != null) {
            mBuild.getCallback().onStart(mBuild.getTag(), mBuild.getOther());
        }
    }

    @Override
    public void onNext(Object o) {
        if (mBuild.getCallback() != null) {
            mBuild.getCallback().onNext(o, mBuild.getTag(), mBuild.getOther());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mBuild.getCallback() != null) {
            // String.valueOf turns a null message into the text "null", so the callback never
            // receives null.
            mBuild.getCallback().onError(mBuild.getTag(), mBuild.getOther(), String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        if (mBuild.getCallback() != null) {
            mBuild.getCallback().onCompleted(mBuild.getTag(), mBuild.getOther());
        }
    }
}
