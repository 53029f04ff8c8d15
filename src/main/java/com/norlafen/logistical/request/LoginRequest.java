/*
 * Builds a login request that posts a user id and password to the HTTP_DRESS_LOGIN endpoint and
 * parses the reply into a LoginResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.LoginResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseVolleyRequest {

    private String userId;
    private String password;

    /**
     * Leaves both credentials null. getExtraParam then returns an empty object, since null values
     * drop their keys.
     */
    public LoginRequest(VolleyResponseContent content) {
        super(content);
    }

    public LoginRequest(String userId, String password, VolleyResponseContent content) {
        super(content);
        this.userId = userId;
        this.password = password;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_LOGIN);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            // The password is put into the parameter object exactly as given, with no
            // transformation here.
            json.put("userId", userId);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public LoginResponse parseResponse(String data) {
        return (LoginResponse) WiJsonTools.json2BeanObject(data, LoginResponse.class);
    }
}
