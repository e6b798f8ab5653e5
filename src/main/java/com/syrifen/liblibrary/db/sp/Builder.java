/*
 * Collects key-value pairs for one named SharedPreferences file and writes them in a single edit,
 * or reads one value back typed by its default. The file name is kept inside the same map as the
 * pairs, under the builder's class-name string, so apply and get look it up there before touching
 * preferences.
 */
package com.syrifen.liblibrary.db.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LibUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Builder {

    private HashMap<String, Object> map = new HashMap<>();

    Builder(String spFileName){
        map.put(this.getClass().toString(),spFileName);
    }

    public Builder put(String key, Object value){
        // Null values are skipped, so put cannot be used to remove a key.
        if (value == null){
            return this;
        }
        map.put(key,value);
        return this;
    }

    /**
     * Picks the editor method by runtime type; anything else, such as a List or a custom object,
     * is stored as its Gson JSON string, e.g. put("age", 3) ends in putInt while put("user",
     * someObject) stores JSON.
     */
    private void put(SharedPreferences.Editor edit,String key,Object value){
        if (value == null){
            return;
        }
        if (value instanceof String){
            edit.putString(key, (String) value);
        }else if (value instanceof Boolean){
            edit.putBoolean(key, (Boolean) value);
        }else if (value instanceof Long){
            edit.putLong(key, (Long) value);
        }else if (value instanceof Float){
            edit.putFloat(key, (Float) value);
        }else if (value instanceof Integer){
            edit.putInt(key, (Integer) value);
        }else if (value instanceof Set){
            edit.putStringSet(key, (Set<String>) value);
        }else {
            edit.putString(key, GsonUtils.toJson(value));
        }
    }


    public void apply(){
        String className= this.getClass().toString();
        SharedPreferences sp = LibUtils.getContext().getSharedPreferences(map.get(className).toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The file-name entry is removed before the loop so it is not written as a preference.
        map.remove(className);

        for (Map.Entry<String, Object> entry : map.entrySet()){
            if (TextUtils.equals(className, entry.getKey())){
                continue;
            }
            put(edit, entry.getKey(), entry.getValue());
        }
        edit.apply();
        // With the file name already gone, the builder cannot be applied or read again after this,
        // so each builder serves a single apply.
        this.map.clear();
    }

    /**
     * The default's runtime type chooses the getter; a null default or any other type, including
     * objects saved as JSON, yields null.
     */
    public <T> T get(String key,T defaultValue){
        SharedPreferences sp = LibUtils.getContext().getSharedPreferences(map.get(this.getClass().toString()).toString(), Context.MODE_PRIVATE);
        if (defaultValue instanceof String){
            return (T) sp.getString(key, (String) defaultValue);
        }else if (defaultValue instanceof Boolean){
            return (T) Boolean.valueOf(sp.getBoolean(key,((Boolean) defaultValue).booleanValue()));
        }else if (defaultValue instanceof Long){
            return (T) Long.valueOf(sp.getLong(key,((Long) defaultValue).longValue()));
        }else if (defaultValue instanceof Float){
            return (T) Float.valueOf(sp.getFloat(key,((Float) defaultValue).floatValue()));
        }else if (defaultValue instanceof Integer){
            return (T) Integer.valueOf(sp.getInt(key, ((Integer) defaultValue).intValue()));
        }else if (defaultValue instanceof Set){
            return (T) sp.getStringSet(key, (Set<String>) defaultValue);
        }else {
            return null;
        }
    }
}
