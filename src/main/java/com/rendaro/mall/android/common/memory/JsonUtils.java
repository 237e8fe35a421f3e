package com.rendaro.mall.android.common.memory;

import com.rendaro.mall.android.common.AppConstant;

/**
 * JSON 转换
 * Field names are the JSON keys (Gson).
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static String objectToJson(Object object) {
        return AppConstant.GSON.toJson(object);
    }

    /** Null for null or empty text; throws JsonSyntaxException for text that is not JSON. */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        return AppConstant.GSON.fromJson(json, cls);
    }
}
