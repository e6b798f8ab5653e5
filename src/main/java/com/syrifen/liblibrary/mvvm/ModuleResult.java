/*
 * Immutable outcome of a module call, holding data, an error and an int state. The one-argument
 * constructor means success with a null error. isSuccess checks only state, so any value other
 * than STATE_SUCCESS counts as failure.
 */
package com.syrifen.liblibrary.mvvm;

public class ModuleResult<T> {

    public static final int STATE_SUCCESS=1;
    public static final int STATE_ERRE=2;

    //返回数据
    public final T data;
    //错误数据返回
    public final Throwable error;
    //返回状态
    public final int state;

    public ModuleResult(T data, Throwable error, int state) {
        this.data = data;
        this.error = error;
        this.state = state;
    }

    public ModuleResult(T data){
        this.data=data;
        this.error=null;
        this.state=STATE_SUCCESS;
    }

    public boolean isSuccess(){
        return state==STATE_SUCCESS;
    }
}
