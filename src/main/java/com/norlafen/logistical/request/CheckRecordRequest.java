/*
 * POST request that sends a ProjectEntity's area org, test item, names, fast code and target org
 * fields to the check-record endpoint, and parses the reply as a plain BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRecordRequest extends BaseVolleyRequest{

    /**
     * Read only when the body is built in send(), so changes made to the entity after construction
     * are still sent.
     */
    private ProjectEntity entity;
    /**
     * entity must not be null, because getExtraParam dereferences it without a check.
     */
    public CheckRecordRequest(ProjectEntity entity, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.entity=entity;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_CHECK_RECORD_ITEM );
    }

    @Override
    public BaseResponse parseResponse(String response) {
        return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("areaOrgId", entity.getAreaOrgId());
            object.put("testItemId", entity.getTestItemId());
            // Getter and key names differ here: getName is sent as testItemName and getTestOrgName
            // as toOrgName.
            object.put("testItemName", entity.getName());
            object.put("testEnName", entity.getEnName());
            object.put("testEnShortName", entity.getEnShortName());
            object.put("fastCode", entity.getFastCode());
            object.put("toOrgId", entity.getToOrgId());
            object.put("toOrgName", entity.getTestOrgName());
            object.put("orgId", entity.getOrgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
