/*
 * Builds a paged, filtered package-list query for the HTTP_DRESS_GET_PACKAGES endpoint and parses
 * the reply into a GetPackageListResponse. The constructor takes all filters plus paging, and
 * getExtraParam copies them one to one under keys equal to the field names.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetPackageListResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageListRequest extends BaseVolleyRequest {


    private String userId;
    private String strSearch;//对应输入框文字
    private String strAppluName;//临床
    private String strPersonNo;//领取人员编号
    private String strOperator;//清点人
    private String strCustName;//医院名称
    /**
     * Boxed Integer, so a caller may pass null. getExtraParam still sends a value because of the
     * string conversion below.
     */
    private Integer pageNum;
    private Integer pageSize;

    public GetPackageListRequest(String userId, String strSearch, String strAppluName, String strPersonNo, String strOperator, String strCustName, Integer pageNum, Integer pageSize,
                                 VolleyResponseContent content) {
        super(content);

        this.userId = userId;
        this.strSearch = strSearch;
        this.strAppluName = strAppluName;
        this.strPersonNo = strPersonNo;
        this.strOperator = strOperator;
        this.strCustName = strCustName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;

    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_GET_PACKAGES);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("strSearch", strSearch);
            json.put("strAppluName", strAppluName);
            json.put("strPersonNo", strPersonNo);
            json.put("strOperator", strOperator);
            json.put("strCustName", strCustName);
            // String concatenation turns the paging numbers into text: pageNum 3 becomes "3" and
            // null becomes "null". These two keys are therefore always present, while a null
            // string filter above is dropped from the object.
            json.put("pageNum", "" + pageNum);
            json.put("pageSize", "" + pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public GetPackageListResponse parseResponse(String data) {
        return (GetPackageListResponse) WiJsonTools.json2BeanObject(data, GetPackageListResponse.class);
    }

}
