/*
 * Builds a code-usage check for a set of person numbers that also carries a lock barcode, sent to
 * the HTTP_DRESS_QUERY_CODE_USED_NEW endpoint. The reply is parsed into a QueryCodeIsUsedResponse.
 * The user id is taken from UserManager at construction, and the other values come from the
 * constructor.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.response.QueryCodeIsUsedResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCodeIsUsedAddLockRequest extends BaseVolleyRequest {
    private String codes;
    private String userId;
    private String agencyToPackageId;
    private String applyId;
    private String lockBarcode;

    public QueryCodeIsUsedAddLockRequest(String codes, String agencyToPackageId, String applyId,
                                         String lockBarcode, VolleyResponseContent content) {
        super(content);
        this.codes = codes;
        this.agencyToPackageId = agencyToPackageId;
        this.applyId = applyId;
        this.lockBarcode = lockBarcode;
        // The user id is read once, here. If the logged-in user changes after construction, this
        // request still sends the old id.
        this.userId = UserManager.getInstance().getUserId();
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_QUERY_CODE_USED_NEW);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            // The codes string is sent as "personNos" exactly as passed, so any joining of several
            // codes is the caller's job.
            json.put("personNos", codes);
            json.put("userId", userId);
            // The field agencyToPackageId is sent under "applyCustId".
            json.put("applyCustId", agencyToPackageId);
            json.put("applyId", applyId);
            // lockBarcode is the extra key that sets this request apart from
            // QueryCodeIsUsedRequest. It also sends applyId.
            json.put("lockBarcode", lockBarcode);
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
