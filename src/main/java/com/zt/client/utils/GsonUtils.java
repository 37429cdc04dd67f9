package com.zt.client.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Parses a JSON array into the list type given, e.g.
     * {@code new TypeToken<List<CouponResponse>>(){}.getType()}.
     */
    public static <T> T jsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
