package com.rendaro.mall.android.common.memory;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.MallApplication;

/**
 * 本地存储
 * Values kept in the app's preferences file (AppConstant.SP_NAME). MallApplication calls initSp
 * at start; a use before that opens the file through the application context.
 */
public class SpUtil {

    private static SharedPreferences sp;

    private SpUtil() {
    }

    public static void initSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(AppConstant.SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        if (sp == null) {
            initSp(MallApplication.getContext());
        }
        return sp;
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long under its own type; anything else is
     * stored as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Reads the value as the type of defaultValue, which is returned when nothing is stored. */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp().getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp().getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp().getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp().getLong(key, (Long) defaultValue);
        }
        return sp().getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /** Stores the object as JSON; null removes the key. */
    public static void putObject(String key, Object object) {
        if (object == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, JsonUtils.objectToJson(object)).apply();
        }
    }

    /** The stored object, or null when nothing (or unreadable JSON) is stored. */
    public static <T> T getObject(String key, Class<T> cls) {
        String json = sp().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JsonUtils.jsonToObject(json, cls);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
