/*
 * Builds a code-usage check for person numbers within one apply customer, sent to the
 * HTTP_DRESS_QUERY_CODE_USED endpoint. The reply is parsed into a QueryCodeIsUsedResponse. The
 * user id comes from UserManager at construction.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.response.QueryCodeIsUsedResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCodeIsUsedRequest extends BaseVolleyRequest {
    private String codes;
    private String agencyToPackageId;
    private String applyId;

    private String userId;

    /**
     * Leaves every field null, including userId, which is fetched only by the other constructor.
     * getExtraParam then returns an empty object.
     */
    public QueryCodeIsUsedRequest(VolleyResponseContent content) {
        super(content);
    }

    public QueryCodeIsUsedRequest(String codes, String agencyToPackageId, String applyId,
                                  VolleyResponseContent content) {
        super(content);
        this.codes = codes;
        this.agencyToPackageId = agencyToPackageId;
        this.applyId = applyId;
        // The current user id is captured now, not when the request is sent.
        this.userId = UserManager.getInstance().getUserId();
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_QUERY_CODE_USED);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            // The parameter object has three keys: codes as "personNos", userId, and
            // agencyToPackageId as "applyCustId".
            json.put("personNos", codes);
            json.put("userId", userId);
            json.put("applyCustId", agencyToPackageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public QueryCodeIsUsedResponse parseResponse(String data) {
        return (QueryCodeIsUsedResponse) WiJsonTools.json2BeanObject(data, QueryCodeIsUsedResponse.class);
    }
}
