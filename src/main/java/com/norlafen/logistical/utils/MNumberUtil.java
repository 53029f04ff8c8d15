/*
 * Shortcut for converting a string to an int with 0 as the fallback.
 */
package com.norlafen.logistical.utils;

/**
 * 数字转换，交给com.wuzi.hlibrary.utils.MNumberUtil
 */
public class MNumberUtil {

    /**
     * 无法转换时返回0
     */
    public static int convertToint(String value) {
        return com.wuzi.hlibrary.utils.MNumberUtil.convertToint(value, 0);
    }
}
