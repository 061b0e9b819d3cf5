// Stand-in for the private org.ql.bundle library: JSON conversion, handed on to Gson.
package org.ql.bundle.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ConvertGson {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
