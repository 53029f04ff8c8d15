/*
 * Builds a paged project search for one customer at the URL_GET_PROJECT endpoint and parses the
 * reply into GetProjectRes, returned as a BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetProjectRes;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProjectRequest extends BaseVolleyRequest {

    private String cusId;

    private String searchStr;

    private int page;

    /**
     * Page size is fixed at 15. No constructor argument or setter changes it, so every request
     * asks for 15 rows.
     */
    private int pageSize = 15;

    public GetProjectRequest(String cusId, String searchStr, int page, VolleyResponseContent content) {
        super(content);
        this.cusId = cusId;
        this.searchStr = searchStr;
        this.page = page;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_GET_PROJECT);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            // The field cusId is sent under the key "custId".
            json.put("custId", cusId);
            // Both paging values go out as JSON numbers, not as the strings that
            // GetPackageListRequest sends.
            json.put("pageNum", page);
            json.put("pageSize", pageSize);
            json.put("searchStr", searchStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public BaseResponse parseResponse(String data) {
        return (BaseResponse) WiJsonTools.json2BeanObject(data, GetProjectRes.class);
    }
}
