/*
 * ViewModel base that hands out modules through a ModuleDelegate. When the ViewModel is cleared,
 * it calls cancelAll on the delegate before the framework cleanup. The bind helpers fetch or
 * create a ViewModel scoped to an activity or fragment, so repeated binds to the same owner return
 * the same instance.
 */
package com.syrifen.liblibrary.mvvm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseViewModel extends ViewModel {
    private ModuleDelegate mDelegate=new ModuleDelegate();
    /**
     * Shared loading flag that views can observe. It holds null until something sets it.
     */
    public final MutableLiveData<Boolean> loaddingState=new MutableLiveData<>();


    protected <T extends BaseModule> T getModule(Class<T> clazz){
        return mDelegate.getModule(clazz);
    }

    @Override
    protected void onCleared() {
        mDelegate.cancelAll();
        super.onCleared();
    }

    /**
     * 绑定actvity的上下文
     * @param activity
     * @param clazz
     * @param <T>
     * @return
     */
   public static <T extends ViewModel> T bind(FragmentActivity activity,Class<T> clazz){
       return ViewModelProviders.of(activity).get(clazz);
   }

    /**
     * 绑定fragment的上下文
     * @param fragment
     * @param clazz
     * @param <T>
     * @return
     */
   public static <T extends ViewModel> T bind(Fragment fragment,Class<T> clazz){
       return ViewModelProviders.of(fragment).get(clazz);
   }
}
