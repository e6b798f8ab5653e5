// Part of the stand-in for the QR scanner (see CaptureActivity): the keys and values of the result
// Intent the scanner answers with, as MainActivity.onActivityResult reads them.
package com.uuzuche.lib_zxing.activity;

public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
}
