/*
 * Holds one shared Gson instance behind an eagerly created singleton, for JSON to object, JSON to
 * a generic type, and object to JSON.
 */
package cn.velnorex.mobile.install.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to and from objects; the other parts' GsonUtil classes extend this one. */
public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return instance;
    }

    public Object convertJsonStringToObject(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Takes a Type because a Class cannot carry the element type of something like List<T>; the
     * result is an Object, which the caller casts.
     */
    public Object convertJsonStringToList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String convertObjectToJsonString(Object object) {
        return gson.toJson(object);
    }
}
