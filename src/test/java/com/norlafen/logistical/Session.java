package com.norlafen.logistical;

import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.LoginBean;
import com.norlafen.logistical.response.LoginResponse;
import com.norlafen.logistical.response.LogisticsPersonResponse;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.WiJsonTools;

/**
 * What a login leaves behind, saved as LoginActivity and LogisticsFragment save it, for tests that start
 * behind the login screen. The values are those of stubs/standin/data.json.
 */
public final class Session {

    /** Logged in as U1001 (account 13800000001, line L01), the logistics person saved too. */
    public static void login() {
        login("13800000001", "123456", "U1001", "张伟");
    }

    public static void login(String account, String password, String userId, String userName) {
        UserManager.getInstance().saveLoginBean(new LoginBean(account, password));
        UserManager.getInstance().saveLoginResponse((LoginResponse) WiJsonTools.json2BeanObject(
                "{\"errCode\":\"200\",\"errData\":{\"userId\":\"" + userId + "\"}}", LoginResponse.class));
        SharedPreferencesUtils.saveLogisticsPerson((LogisticsPersonResponse.DataEntity.PersonEntity) WiJsonTools.json2BeanObject(
                "{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\",\"phone\":\"" + account + "\"}",
                LogisticsPersonResponse.DataEntity.PersonEntity.class));
    }
}
