// Stand-in for the hlibrary string helpers: empty checks, date text, EditText text, phone check.
package com.wuzi.hlibrary.utils;

import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MStringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static String getCurentTime(String pattern) {
        return getDate(new Date(), pattern);
    }

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The trimmed text of the field, or null when it is empty. */
    public static String getText(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.length() == 0 ? null : text;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean validataPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
