// Stand-in for the hlibrary number helper: text to int with a fallback.
package com.wuzi.hlibrary.utils;

public class MNumberUtil {

    public static int convertToint(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
