package com.syrifen.liblibrary.helper.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Observes the owner's lifecycle and forwards each event to the callbacks set on it. A Context
 * that is not a LifecycleOwner has no lifecycle to follow, so nothing is forwarded then.
 */
public class LifecycleHelper implements LifecycleObserver {
    private LifecycleCallback mCallback;
    private LifcycleDestroyCallback mDestroyCallback;

    public LifecycleHelper(Context context) {
        if (context instanceof LifecycleOwner) {
            observe((LifecycleOwner) context);
        }
    }

    public LifecycleHelper(Fragment fragment) {
        observe(fragment);
    }

    public LifecycleHelper(LifecycleOwner lifecycleOwner) {
        observe(lifecycleOwner);
    }

    private void observe(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    public LifecycleHelper setCallback(LifecycleCallback callback) {
        mCallback = callback;
        return this;
    }

    public LifecycleHelper setDestroyCallback(LifcycleDestroyCallback destroyCallback) {
        mDestroyCallback = destroyCallback;
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onEvent(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The owner is finished with; drop the observer so this helper can be collected.
            owner.getLifecycle().removeObserver(this);
            if (mDestroyCallback != null) mDestroyCallback.onDestroy();
        }
        if (mCallback == null) return;
        switch (event) {
            case ON_CREATE:
                mCallback.onCreate();
                break;
            case ON_START:
                mCallback.onStart();
                break;
            case ON_RESUME:
                mCallback.onResume();
                break;
            case ON_PAUSE:
                mCallback.onPause();
                break;
            case ON_STOP:
                mCallback.onStop();
                break;
            case ON_DESTROY:
                mCallback.onDestroy();
                break;
            default:
                break;
        }
    }
}
