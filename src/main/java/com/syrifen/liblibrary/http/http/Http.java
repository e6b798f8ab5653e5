/*
 * Ties HTTP requests to a lifecycle: init records a hash code as a key and a CompositeDisposable,
 * build picks a request interceptor from HttpSir and hands its Observable plus that disposable to
 * HttpObserver, and onDestroy removes the key from HttpSir and disposes everything collected. init
 * must run before build, because build passes on whatever disposable init left.
 */
package com.syrifen.liblibrary.http.http;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.syrifen.liblibrary.http.intercept.HttpInterceptInterface;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public class Http implements HttpInterface, LifecycleObserver {
    private int code;
    private CompositeDisposable mCompositeSubscription;

    void init(Context context) {
        // Only a LifecycleOwner context sets the fields; any other context leaves code at 0 and
        // the disposable null.
        if (context instanceof LifecycleOwner) {
            code = context.hashCode();
            mCompositeSubscription = new CompositeDisposable();
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    void init(Fragment fragment) {
        code = fragment.hashCode();
        mCompositeSubscription = new CompositeDisposable();
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * This variant registers no lifecycle observer, so the caller owns the passed disposable, and
     * onDestroy runs only if called directly.
     */
    public void init(CompositeDisposable cmps) {
        code = cmps.hashCode();
        mCompositeSubscription = cmps;
    }

    @Override
    public void build(HttpInterface.Build build) {
        HttpInterceptInterface httpInterceptInterface;
        if (build.gethInterface() == null) {
            httpInterceptInterface = HttpSir.getBuild().getDefult();
        } else {
            httpInterceptInterface = HttpSir.getBuild().getIntercept(build.gethInterface());
        }
        // A missing interceptor, whether the default one or a named one, fails here before any
        // request is started.
        if (httpInterceptInterface == null) throw new NullPointerException("interceptInterface is null");

        new HttpObserver(build).execute((Observable) httpInterceptInterface.input(build.getData(), build.getOther(), build.getTag()), mCompositeSubscription);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.d("Http", "onDestroy");
        HttpSir.removeHttp(code);
        if (mCompositeSubscription != null && !mCompositeSubscription.isDisposed())
            mCompositeSubscription.dispose();
        mCompositeSubscription = null;
    }
}
