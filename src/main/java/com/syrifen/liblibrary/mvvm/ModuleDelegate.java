/*
 * Builds dynamic proxies for module interfaces. Each call on a proxy returns a Call that wraps a
 * deferred Observable, and enqueue subscribes to it. Every subscription is tracked in one
 * CompositeDisposable shared by all calls of this delegate. Implementations come from
 * ModuleManager, so all proxies that target the same class share one instance.
 */
package com.syrifen.liblibrary.mvvm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Answers the *Model interfaces of a ViewModel. Each interface call runs the same-named method of
 * the interface's @ProxyTarget implementation on an io thread and hands its result, or its error,
 * to the callback on the main thread. cancelAll drops every pending call.
 */
class ModuleDelegate {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    <T extends BaseModule> T getModule(final Class<T> clazz) {
        // Read from the interface, not the implementation, so a missing annotation fails here
        // rather than at the first call.
        final ProxyTarget target = clazz.getAnnotation(ProxyTarget.class);
        if (target == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @ProxyTarget");
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods such as equals, hashCode and toString run against the handler
                    // itself and never reach the implementation.
                    return method.invoke(this, args);
                }
                // Nothing runs yet; the implementation method is looked up and invoked only when
                // enqueue subscribes.
                return new Call<>(implObservable(target.value(), method, args));
            }
        });
    }

    /**
     * The implementation's method runs only when the call is subscribed, so its failures arrive
     * as errors.
     */
    private Observable<Object> implObservable(final Class<? extends BaseModuleImpl> implClass, final Method method, final Object[] args) {
        return Observable.defer(new Callable<ObservableSource<Object>>() {
            @Override
            @SuppressWarnings("unchecked")
            public ObservableSource<Object> call() throws Exception {
                BaseModuleImpl impl = ModuleManager.getImpl(implClass);
                // Looks up a public method by the interface method's name and parameter types; if
                // none exists, NoSuchMethodException reaches the callback as an error.
                Method implMethod = implClass.getMethod(method.getName(), method.getParameterTypes());
                try {
                    // The method must return an ObservableSource; a null or a value of another
                    // type also ends as an error result.
                    return (ObservableSource<Object>) implMethod.invoke(impl, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Unwraps the implementation's own exception so the callback sees it; an Error
                    // cause stays wrapped in InvocationTargetException.
                    throw cause instanceof Exception ? (Exception) cause : e;
                }
            }
        });
    }

    void cancelAll() {
        // Disposes every tracked observer but leaves the container usable, so calls enqueued
        // afterwards still run.
        mDisposables.clear();
    }

    private class Call<T> implements ModuleCall<T> {
        private final Observable<T> mObservable;

        Call(Observable<T> observable) {
            mObservable = observable;
        }

        @Override
        public void enqueue(final ModuleCallback<T> callback) {
            DisposableObserver<T> observer = new DisposableObserver<T>() {
                @Override
                public void onNext(T t) {
                    // Each emitted item produces its own success result, so an Observable that
                    // emits three items calls back three times.
                    callback.onModuleCallback(new ModuleResult<>(t));
                }

                @Override
                public void onError(Throwable e) {
                    // Removed without being disposed, so the container does not keep finished
                    // observers.
                    mDisposables.delete(this);
                    callback.onModuleCallback(new ModuleResult<T>(null, e, ModuleResult.STATE_ERRE));
                }

                @Override
                public void onComplete() {
                    mDisposables.delete(this);
                }
            };
            // Added before subscribing so that cancelAll can stop a call that has not delivered
            // anything yet.
            mDisposables.add(observer);
            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }
}
