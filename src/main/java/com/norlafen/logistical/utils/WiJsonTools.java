/*
 * Converts between objects and JSON with one shared Gson instance, and builds flat JSON objects
 * from parallel key and value arrays.
 */
package com.norlafen.logistical.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * json工具类（Gson）
 */
public class WiJsonTools {

    private static Gson gson = new Gson();

    public static String bean2Json(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * null、空串或格式错误时返回null
     */
    public static Object json2BeanObject(String json, Class<?> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> ArrayList<T> jsonToList(String json, Type type) {
        // Unlike json2BeanObject, parse errors are not caught here and reach the caller.
        return gson.fromJson(json, type);
    }

    /**
     * 由键值数组拼成一层的json对象，值都是字符串
     */
    public static String getJson(String[] keys, String[] values) {
        JsonObject object = new JsonObject();
        // values must be at least as long as keys; extra values are ignored, and a repeated key
        // keeps its last value.
        for (int i = 0; i < keys.length; i++) {
            object.addProperty(keys[i], values[i]);
        }
        return object.toString();
    }
}
