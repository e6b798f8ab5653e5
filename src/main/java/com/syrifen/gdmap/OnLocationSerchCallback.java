/*
 * Notified when an address search starts, and when it ends with the address, city and coordinates
 * found.
 */
package com.syrifen.gdmap;

public interface OnLocationSerchCallback {

    /**
     * 搜索地址开始
     */
    void serchAddressStart();

    /**
     * 搜索地址结束
     */
    void searchEnd(String address,String city,double lat,double lon);

    void searchStart();
}
