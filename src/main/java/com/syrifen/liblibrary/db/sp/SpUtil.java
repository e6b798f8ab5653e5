/*
 * Static helpers over SharedPreferences files named per call. Typed writes go through a fresh
 * Builder each time, while typed reads query the preferences directly. Maps are stored as Gson
 * JSON, and arbitrary objects as Java-serialized bytes written as an uppercase hex string, which
 * getObject decodes back with the private hex helpers.
 */
package com.syrifen.liblibrary.db.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

/**
 * sp存储工具类
 */
public class SpUtil {

	/**
	 * Returns a new Builder per call, so pairs put on different with() results are applied
	 * separately.
	 */
	public static Builder with(String fileName){
		return new Builder(fileName);
	}

	public static <T> T get(String fileName,String key,T defaultValue){
		return with(fileName).get(key, defaultValue);
	}

	/**
	 * 通过sp存储字符串
	 */
	public static void putString(String fileName, String key, String value) {
		// A null value is skipped by Builder.put, so this applies an empty edit and leaves any old
		// value in place.
		SpUtil.with(fileName).put(key, value).apply();
	}

	/**
	 * 通过sp读取字符串
	 */
	public static String getString(String fileName, String key, String defaultValue) {
		SharedPreferences sp = LibUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/**
	 * 通过sp存储布尔
	 */
	public static void putBoolean(String fileName, String key, boolean value) {
		SpUtil.with(fileName).put(key, value).apply();
	}

	/**
	 * 通过sp读取布尔
	 */
	public static boolean getBoolean(String fileName, String key, boolean defaultValue) {
		SharedPreferences sp = LibUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		boolean result = sp.getBoolean(key, defaultValue);
		// Logs every read result, including the default when the key is absent.
		LogUtils.d("SpUtil_getBoolean ==> fileName:"+fileName+"   key:"+key+"   value:"+result);
		return result;
	}

	/**
	 * 通过sp存储long
	 */
	public static void putLong(String fileName, String key, long value) {
		SpUtil.with(fileName).put(key, value).apply();
	}

	/**
	 * 通过sp读取long
	 */
	public static long getLong(String fileName, String key, long defaultValue) {
		SharedPreferences sp = LibUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	/**
	 * 通过sp存储int
	 */
	public static void putInt(String fileName, String key, int value) {
		SpUtil.with(fileName).put(key, value).apply();
	}

	/**
	 * 通过sp读取int
	 */
	public static int getInt(String fileName, String key, int defaultValue) {
		SharedPreferences sp = LibUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	/**
	 * 保存HashMap数据
	 */
	public static <K, V> boolean putHashMapData(Context context,String fileName, String key, Map<K, V> datas) {
		// Only a Gson failure leaves this false; the editor is applied either way, so a failed
		// call changes nothing in the file.
		boolean result = false;
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			String json = GsonUtils.toJson(datas);
			editor.putString(key, json);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.apply();
		return result;
	}

	/**
	 * 获取HashMap数据
	 */
	public static <K, V> HashMap<K, V> getHashMapData(Context context,String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		String result = sp.getString(key, "");
		HashMap<K, V> map = new HashMap<K, V>();
		// A missing key reads as the empty string and gives a new empty map, not null.
		if(TextUtils.isEmpty(result)){
			return map;
		}else {
			// Gson parses into a raw HashMap, so the declared K and V are not checked against what
			// was stored.
			return GsonUtils.fromJson(result,HashMap.class);
		}
	}

	/**
	 * 保存对象值，失败时返回false
	 */
	public static boolean saveObject(Object object, String fileName, String key) {
	    SharedPreferences sp = LibUtils.getContext().getSharedPreferences(
	            fileName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    try {
	        // ObjectOutputStream needs the object to be Serializable; otherwise it throws
	        // NotSerializableException, an IOException, and the method returns false without
	        // writing.
	        ObjectOutputStream oos = new ObjectOutputStream(baos);
	        oos.writeObject(object);
	        // Hex encoding turns the serialized bytes into a string SharedPreferences can hold,
	        // with each byte becoming two characters.
	        String objectStr = bytesToHexString(baos.toByteArray());
	        editor.putString(key, objectStr);
	        editor.apply();
	        return true;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	/**
	 * 获取对象值
	 */
	public static Object getObject(String fileName, String key) {
	    try {
	        SharedPreferences sp = LibUtils.getContext().getSharedPreferences(
	                fileName, Context.MODE_PRIVATE);
	        Object object = null;
	        // An absent key or an empty stored string returns null without decoding.
	        if (sp.contains(key)) {
	            String objectValue = sp.getString(key, "");
	            if(TextUtils.isEmpty(objectValue)){
	            	return object;
	            }
	            byte[] buffer = StringToBytes(objectValue);
	            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
	            ObjectInputStream ois = new ObjectInputStream(bais);
	            // readObject needs the stored class on the classpath, or ClassNotFoundException is
	            // caught below and null returned.
	            object = ois.readObject();
	        }
	        return object;
	    } catch (StreamCorruptedException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	/**
	 * Encodes each byte as two uppercase hex digits: b & 0xFF turns byte -1 into 255, giving "FF",
	 * and byte 10 gives "a", padded to "0A". A null array returns null and an empty one the empty
	 * string.
	 */
	private static String bytesToHexString(byte[] src) {
	    if (src == null) {
	        return null;
	    }
	    if (src.length == 0) {
	        return "";
	    }
	    StringBuilder builder = new StringBuilder(src.length);
	    for (byte b : src) {
	        String hex = Integer.toHexString(b & 0xFF);
	        if (hex.length() < 2) {
	            builder.append(0);
	        }
	        builder.append(hex.toUpperCase());
	    }
	    return builder.toString();
	}
	
	/**
	 * Decodes the hex text from bytesToHexString after upper-casing and trimming it; an odd length
	 * or any character outside 0-9 and A-F returns null.
	 */
	private static byte[] StringToBytes(String src) {

	    byte byte_array[] = null;
	    char ch;

	    String newString = src.toUpperCase().trim();

	    // 确保字符串为偶数
	    int count = newString.length();
	    if (count % 2 != 0) {
	        return null;
	    }

	    // 转换为字节，遇到非十六进制字符返回null
	    byte_array = new byte[count / 2];

	    for (int i = 0; i < newString.length(); i++) {

	        int h, l, chi, cli;
	        ch = newString.charAt(i);
	        if (ch >= 48 && ch <= 57) {
	            chi = ch - 48;
	            h = chi * 16;
	        } else if (ch >= 65 && ch <= 70) {
	            chi = ch - 65 + 10;
	            h = chi * 16;
	        } else {
	            return null;
	        }

	        // Pre-incrementing i reads the low digit and makes the loop step two characters per
	        // byte.
	        ch = newString.charAt(++i);
	        if (ch >= 48 && ch <= 57) {
	            cli = ch - 48;
	            l = cli;
	        } else if (ch >= 65 && ch <= 70) {
	            cli = ch - 65 + 10;
	            l = cli;
	        } else {
	            return null;
	        }
	        int temp = h + l;
	        // Here i is the odd index of the low digit, so i / 2 is the pair number: i = 1 fills
	        // byte 0, i = 3 fills byte 1. For "FF", 15 * 16 + 15 = 255 casts to byte -1.
	        byte_array[i / 2] = (byte) temp;
	    }

	    return byte_array;
	}
}
