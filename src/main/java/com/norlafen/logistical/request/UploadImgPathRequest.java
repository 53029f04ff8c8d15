/*
 * Records an uploaded image against person numbers at the HTTP_DRESS_SAVE_IMAGE endpoint, tagging
 * it with a type, and reads only the BaseResponse fields back. The user id is taken from
 * UserManager when the request is built.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgPathRequest extends BaseVolleyRequest {

    private String packageToAgencyId;
    private String codeNums;
    private String type;//PHOTO扫码 DISPATCH 交接，RECEIVE揽件 SING标记
    private String photoName;
    private String userId;

    /**
     * With this constructor every field stays null, including userId, so the parameter object is
     * empty.
     */
    public UploadImgPathRequest(VolleyResponseContent content) {
        super(content);
    }

    /**
     * Note the argument order: photoName comes before type, while the fields are declared the
     * other way round.
     */
    public UploadImgPathRequest(String packageToAgencyId, String codeNums, String photoName, String type,
                                VolleyResponseContent content) {
        super(content);
        this.packageToAgencyId = packageToAgencyId;
        this.codeNums = codeNums;
        this.type = type;
        this.photoName = photoName;
        // The logged-in user id is captured at construction time.
        userId = UserManager.getInstance().getUserId();
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_SAVE_IMAGE);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", this.userId);
            // codeNums is sent as "personNos" and photoName as "imgSrc". packageToAgencyId is not
            // added to the parameters.
            json.put("personNos", this.codeNums);
            json.put("imgSrc", this.photoName);
            // type is sent as "imgType", so the values listed on the field go straight to the
            // server under this key.
            json.put("imgType", this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public BaseResponse parseResponse(String data) {
        return (BaseResponse) WiJsonTools.json2BeanObject(data, BaseResponse.class);
    }

}
