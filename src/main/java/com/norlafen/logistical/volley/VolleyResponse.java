/*
 * Callback for a request: success delivers the parsed BaseResponse, and failure carries no
 * details.
 */
package com.norlafen.logistical.volley;

import com.norlafen.logistical.response.BaseResponse;

public interface VolleyResponse {
    void responseSuccess(BaseResponse result);
    void responseFail();
}
