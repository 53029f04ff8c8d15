/*
 * Carries the logged-in userId inside errData rather than in a data field; a reply without errData
 * makes getErrData return null.
 */
package com.norlafen.logistical.response;

/**
 * 登录返回值，以 JSON 保存在 SharedPreferences 的 login_result 下
 */
public class LoginResponse extends BaseResponse {

    private ErrData errData;

    public ErrData getErrData() {
        return errData;
    }

    public static class ErrData {

        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
