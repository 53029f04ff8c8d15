package com.norlafen.logistical.response;

import com.google.gson.annotations.SerializedName;

/**
 * 接口开关 (URL_GET_SWITCH)
 */
public class SwitchRes extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The JSON key is "switch", a Java keyword.
         */
        @SerializedName("switch")
        private boolean switchX;

        public boolean isSwitchX() {
            return switchX;
        }
    }
}
