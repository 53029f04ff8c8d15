package com.norlafen.logistical.response;

import com.norlafen.logistical.volley.HttpManager;

/**
 * Common reply of the package server: errCode and errMsg. Success is errCode "200"
 * (HttpManager.REQUEST_OK_CODE).
 */
public class BaseResponse {

    private String errCode;
    private String errMsg;

    public boolean operateSuccess() {
        return HttpManager.REQUEST_OK_CODE.equals(errCode);
    }

    public String getResponseCode() {
        return errCode;
    }

    public String getResponseMsg() {
        return errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
