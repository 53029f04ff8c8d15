/*
 * Date helpers: a shared debounce for clicks and a check of whether a date string falls on or
 * before today.
 */
package com.norlafen.logistical.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtil {

    /**
     * Time of the last click let through, shared by every caller, so an accepted click anywhere
     * blocks all callers for 800 ms.
     */
    private static long lastClickTime;

    /**
     * 距上次有效点击不到800毫秒时返回true（重复点击，应忽略）；被忽略的点击不更新时间
     */
    public static boolean equalsTime() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less, as when the clock moves back, counts as a new click. With the
        // last accepted click at 1000, a click at 1500 is ignored and one at 1800 is accepted.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * operatTime的日期（yyyy-MM-dd开头）不晚于今天时返回true，无法解析时返回false
     */
    public static boolean compareLeCurrentDate(String operatTime) {
        if (operatTime == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = format.parse(operatTime);
            // Today is formatted and parsed again to drop the time of day, so any time later today
            // still counts as not after today.
            Date today = format.parse(format.format(new Date()));
            return !date.after(today);
        } catch (ParseException e) {
            return false;
        }
    }
}
