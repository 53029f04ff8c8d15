/*
 * Saves a project by sending the whole SaveProjectBean as a nested JSON object to the
 * URL_SAVE_PROJECT endpoint, with the current user id in the query string. The reply is parsed
 * into GetAuthorityRes and returned as a BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.request.bean.SaveProjectBean;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetAuthorityRes;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveProjectRequest extends BaseVolleyRequest {

    private SaveProjectBean bean;

    public SaveProjectRequest(SaveProjectBean bean, VolleyResponseContent content) {
        super(content);
        this.bean = bean;
    }

    @Override
    public String getURL() {
        // The user id is read each time getURL runs, not at construction, and is appended to the
        // path before HttpManager.getURL builds the full address.
        return HttpManager.getURL(ConfigData.URL_SAVE_PROJECT + "?userId=" + UserManager.getInstance().getUserId());
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject jsonParam = new JSONObject();
        try {
            // The bean is serialised to text by WiJsonTools and then parsed back so that it nests
            // as an object under "paramJson", not as a string. If that text is not a JSON object,
            // the constructor throws and the result has no paramJson key.
            jsonParam.put("paramJson", new JSONObject(WiJsonTools.bean2Json(bean)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam;
    }

    @Override
    public BaseResponse parseResponse(String data) {
        return (BaseResponse) WiJsonTools.json2BeanObject(data, GetAuthorityRes.class);
    }
}
