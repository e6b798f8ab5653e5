/*
 * Generic reply envelope holding a status code, a message and typed data; only a code of zero
 * counts as success.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class BaseBean<T> implements Serializable {
    public int code;
    public String msg;
    public T data;

    //是否成功
    public boolean isSuccess() {
        return code == 0;
    }
}
