/*
 * Keeps one global click interceptor per concrete class and notifies every registered one on each
 * click routed through LibDoubleClickListener. Registering another instance of the same class
 * replaces the earlier one, and the HashMap gives no call order.
 */
package com.syrifen.liblibrary.click;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LibClickHelper {
    private static Map<Class<? extends LibOnClickInterceptor>, LibOnClickInterceptor> uiInterfaceMap = new HashMap<>();

    public static void addClickInterface(LibOnClickInterceptor libOnClickInterceptor) {
        change();
        uiInterfaceMap.put(libOnClickInterceptor.getClass(), libOnClickInterceptor);
    }

    /**
     * Runs for every click, before the fast-click check.
     */
    static void onClick(View view) {
        change();
        if(!uiInterfaceMap.isEmpty()){
            for (Map.Entry<Class<? extends LibOnClickInterceptor>, LibOnClickInterceptor> entry : uiInterfaceMap.entrySet()) {
                entry.getValue().onClick(view);
            }
        }
    }

    private static void change() {
        if (uiInterfaceMap == null) {
            uiInterfaceMap = new HashMap<>();
        }
    }
}
