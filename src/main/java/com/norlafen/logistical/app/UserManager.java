/*
 * Keeps the logged-in user's data in shared preferences as JSON and reads it back on demand. The
 * login response and the login bean are saved separately. getUserId parses the stored response on
 * each call, while the user name comes from the stored bean.
 */
package com.norlafen.logistical.app;

import com.norlafen.logistical.bean.LoginBean;
import com.norlafen.logistical.response.LoginResponse;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.WiJsonTools;

public class UserManager {
    private static UserManager instance=new UserManager();
    private String userId = "";

    public static UserManager getInstance() {
        return instance;
    }


    /**
     * 保存登录的响应结果
     */
    public void saveLoginResponse(LoginResponse loginResponse) {
        if (loginResponse != null) {
            SharedPreferencesUtils.saveLoginResult(WiJsonTools.bean2Json(loginResponse));
        }
    }

    /**
     * 保存登陆的bean
     */
    public void saveLoginBean(LoginBean loginBean) {
        if (loginBean != null) {
            SharedPreferencesUtils.saveLoginBean(WiJsonTools.bean2Json(loginBean));
        }
    }

    /**
     * 获取登陆的响应
     */
    private LoginResponse getLoginResponse() {
        return (LoginResponse) WiJsonTools.json2BeanObject(SharedPreferencesUtils.getLoginResult(), LoginResponse.class);
    }

    /**
     * 获取userid
     */
    public String getUserId(){
        LoginResponse loginResponse = getLoginResponse();
        // If no response is stored or it lacks errData, the last id seen is returned, which is ""
        // before any successful read; a found id is cached in the field.
        if (loginResponse != null && loginResponse.getErrData() != null){
            userId = loginResponse.getErrData().getUserId();
        }
        return userId;
    }

    /**
     * 获取登陆用户的用户名
     */
    public String getLoginInUserName() {
        LoginBean loginBean = SharedPreferencesUtils.getLoginBean();
        return loginBean != null ? loginBean.getUserName() : null;
    }


    /**
     * 退出登录
     */
    public void logout() {
        // Only the last-login flag is cleared; the saved response and bean stay, so getUserId and
        // getLoginInUserName keep returning their values.
        SharedPreferencesUtils.saveLastLoginState(false);
    }
}
