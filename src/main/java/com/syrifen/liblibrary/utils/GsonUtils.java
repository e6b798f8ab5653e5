/*
 * Keeps one shared Gson instance for turning objects into JSON text and parsing JSON text back
 * into single objects or typed lists. Each public method except none first calls change(), which
 * recreates the instance if the field is null, so the converters never run on a null Gson. Blank
 * input or the literal text "null" returns an empty list or null without reaching the parser.
 */
package com.syrifen.liblibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtils {
    private static Gson gson = new Gson();

    /**
     * 获取 Gson
     */
    public static Gson getGson() {
        change();
        return gson;
    }

    /**
     * 对象转 json 字符串
     */
    public static String toJson(Object object) {
        change();
        return gson.toJson(object);
    }

    /**
     * 字符串转List
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<>();
        // Blank or "null" input returns the empty list without parsing.
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "null")) return mList;
        change();
        try {
            // Each array element is converted on its own. Any failure is printed, including input
            // that is not a JSON array, and elements already converted stay in the returned list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement elem : array) {
                mList.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 字符串转 对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        change();
        // Unlike fromJsonList, parse errors are not caught here and reach the caller.
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "null")) return null;
        return gson.fromJson(json, cls);
    }

    /**
     * Double-checked lazy creation under the class lock, so concurrent callers create at most one
     * replacement instance.
     */
    private static void change() {
        if (gson == null) {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
    }
}
