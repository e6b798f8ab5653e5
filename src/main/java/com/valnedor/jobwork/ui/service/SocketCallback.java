package com.valnedor.jobwork.ui.service;

public interface SocketCallback {

    /**
     * socket回调
     *
     * @param type 消息类型
     */
    void socketType(int type);
}
