// Stand-in for AMap's AMapException (AMap's search services need AMap's servers): the result
// code of the search stand-ins.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
