/*
 * POST request that sends a user id and a search string to the search endpoint and parses the
 * reply into GetAgencysBySearchResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetAgencysBySearchResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAgencysBySearchRequest extends BaseVolleyRequest {

    private String name;
    private String userId;

    /**
     * Parameters come in the order userId then name, the reverse of the field order; swapping them
     * sends the search text as the user id.
     */
    public GetAgencysBySearchRequest(String userId, String name, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.userId=userId;
        this.name = name;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_GET_AGENCYS_BY_SEARCH);
    }

    @Override
    public GetAgencysBySearchResponse parseResponse(String response) {
        return (GetAgencysBySearchResponse) WiJsonTools.json2BeanObject(response, GetAgencysBySearchResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            // name goes out under the key strSearch.
            object.put("strSearch", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
