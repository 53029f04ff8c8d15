/*
 * Stores and reads login-related values in one private SharedPreferences file, which each call
 * opens again through the application context. Objects are kept as JSON text: the person entity is
 * serialized here by WiJsonTools and parsed back by getLogisticsPerson. The login bean arrives as
 * a string the caller already built and is parsed back as LoginBean. Every write uses commit(),
 * and each getter supplies a default when its key is absent.
 */
package com.norlafen.logistical.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlafen.logistical.app.App;
import com.norlafen.logistical.bean.LoginBean;
import com.norlafen.logistical.response.LogisticsPersonResponse;

/**
 * sharedpreferences工具类
 */
public class SharedPreferencesUtils {
    /**
     * Not final, and every method reads it at call time, so reassigning it sends all later reads
     * and writes to a different preferences file.
     */
    public static String SHARE_PREFERENCE_FILE_KEY = "sharepreference";

    public static final String LOGISTICS_PERSON = "logistics_person";//用户数据
    public static final String USER_TYPE = "user_type";//当前用户的类型 0 游客 1-登陆
    public static final String LOGIN_RESULT = "login_result";//用户数据
    public static final String LOGIN_BEAN = "login_bean";//用户数据
    public static final String LOGIN_ACCOUNT = "login_account";//用户数据
    public static final String LAST_LOGIN_STATE = "last_login_state";

    public static void saveLogisticsPerson(LogisticsPersonResponse.DataEntity.PersonEntity data) {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGISTICS_PERSON, WiJsonTools.bean2Json(data));
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }


    public static void saveUserType(LogisticsPersonResponse.DataEntity.PersonEntity data) {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only whether data is null decides the stored type: null stores 0 and any person object
        // stores 1. Its fields are not looked at.
        if (data == null) {
            editor.putInt(USER_TYPE, 0);
        } else {
            editor.putInt(USER_TYPE, 1);
        }
        editor.commit();
    }

    public static void saveLoginResult(String args) {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGIN_RESULT, args);
        editor.commit();
    }

    public static void saveLoginBean(String args) {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The string should be LoginBean JSON, because getLoginBean parses this key back into that
        // class.
        editor.putString(LOGIN_BEAN, args);
        editor.commit();
    }

    public static String getLoginResult() {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        return sp.getString(LOGIN_RESULT, "");
    }

    public static LoginBean getLoginBean() {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        // With nothing saved, an empty string is passed to the parser, so what comes back then
        // depends on WiJsonTools.
        String voStr = sp.getString(LOGIN_BEAN, "");
        return (LoginBean) WiJsonTools.json2BeanObject(voStr, LoginBean.class);
    }

    public static void saveLastAccount(String account) {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGIN_ACCOUNT, account);
        editor.commit();
    }

    public static String getLastAccount() {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        return sp.getString(LOGIN_ACCOUNT, "");
    }

    public static void saveLastLoginState(Boolean loginState) {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // putBoolean takes a primitive, so loginState is unboxed and must not be null.
        editor.putBoolean(LAST_LOGIN_STATE, loginState);
        editor.commit();
    }

    public static Boolean getLastLoginsState() {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        // Defaults to false when no state has been saved.
        return sp.getBoolean(LAST_LOGIN_STATE, false);
    }


    public static LogisticsPersonResponse.DataEntity.PersonEntity getLogisticsPerson() {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        String voStr = sp.getString(LOGISTICS_PERSON, "");
        return (LogisticsPersonResponse.DataEntity.PersonEntity) WiJsonTools.json2BeanObject(voStr, LogisticsPersonResponse.DataEntity.PersonEntity.class);
    }

    public static int getUserType() {
        SharedPreferences sp = App.getContext().getSharedPreferences(SHARE_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        // Defaults to 0 when saveUserType has never run, the same value it stores for a null
        // person.
        return sp.getInt(USER_TYPE, 0);
    }
}
