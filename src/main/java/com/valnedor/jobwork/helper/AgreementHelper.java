/*
 * Keeps a first-run flag in the agreement preferences: isFirst reads true until changeIsFirst has
 * stored false.
 */
package com.valnedor.jobwork.helper;

import com.syrifen.liblibrary.db.sp.SpUtil;

public class AgreementHelper {

    private static final String AFREEMENT = "agreement";
    private static final String ISFIRST = "is_first";

    public static void changeIsFirst() {
        SpUtil.putBoolean(AFREEMENT, ISFIRST, false);
    }

    public static boolean isFirst() {
        return SpUtil.getBoolean(AFREEMENT, ISFIRST, true);
    }


}
