/*
 * Runs a 60-second countdown on a code button: codeTime disables the TextView and shows the
 * seconds left, then restores the given text and enables it again. The constructor ties the helper
 * to a lifecycle owner so that a running countdown is disposed on destroy.
 */
package com.valnedor.jobwork.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.widget.TextView;

import com.syrifen.liblibrary.helper.lifecycle.LifcycleDestroyCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CodeHelper implements LifcycleDestroyCallback {

    private Disposable disposable;

    public CodeHelper(LifecycleOwner lifecycleOwner) {
        new LifecycleHelper(lifecycleOwner).setDestroyCallback(this);
    }

    public void codeTime(final TextView tvCode, final String txt) {

        // Selected and disabled stay set until the completion or error handler clears both.
        tvCode.setSelected(true);
        tvCode.setEnabled(false);
        // Emits 0 through 59, the first at once and then one per second, so the label runs from
        // 60s down to 1s. Ticks are produced on the io scheduler and delivered on the main thread,
        // where the TextView may be changed.
        disposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tvCode.setText((60 - aLong) + "s");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error restores the button the same way completion does, so a failed
                        // countdown also frees the button.
                        tvCode.setText(txt);
                        tvCode.setSelected(false);
                        tvCode.setEnabled(true);
                        if (disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        tvCode.setText(txt);
                        tvCode.setSelected(false);
                        tvCode.setEnabled(true);
                        if (disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Disposing stops further ticks, so no handler touches the TextView after the owner is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
