/*
 * Builds request URLs by adding a path to one of two server roots taken from BuildConfig. Every
 * call also overwrites the shared static rootURL, so it only holds the URL built most recently.
 */
package com.norlafen.logistical.volley;

import com.norlafen.logistical.BuildConfig;

public class HttpManager {
    public static String rootURL;
    public static String REQUEST_OK_CODE = "200";
    public static String FILE_UPLOAD_ALIYUN_BUCKET_NAME = "wuliurelease";
    public static String ROOT_HOST_NAME = BuildConfig.PACKAGE_SERVER_URL;
    public static String getURL(String path){
        rootURL = ROOT_HOST_NAME+path;
        return rootURL;
    }

    public static String getLogisticsURL(String path){
        rootURL = BuildConfig.LOGISTICS_SERVER_URL+path;
        return rootURL;
    }
}
