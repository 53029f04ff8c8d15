/*
 * Builds file names from the current time in milliseconds followed by a random four-digit number.
 */
package com.norlafen.logistical.utils;

import java.util.Locale;
import java.util.Random;

/**
 * 生成唯一文件名
 */
public class KeyUtil {

    private static Random random = new Random();

    /**
     * 时间加4位随机数，不含"."
     */
    public static String genUniqueKey() {
        // %04d pads to four digits, so a draw of 42 appends "0042".
        return System.currentTimeMillis() + String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    /**
     * 物流节点照片文件名，只含一个"."
     */
    public static String createLogPicName() {
        return genUniqueKey() + ".jpg";
    }
}
