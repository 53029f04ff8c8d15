package com.norlafen.logistical.bean;

/**
 * 登录账号和密码，以 JSON 保存在 SharedPreferences 的 login_bean 下
 */
public class LoginBean {

    private String userName;
    private String password;

    public LoginBean(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }
}
