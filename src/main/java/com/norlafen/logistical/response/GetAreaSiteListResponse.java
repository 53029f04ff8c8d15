/*
 * Does not extend BaseResponse, so success is judged from its own code and msg fields; each data
 * entry pairs a station id with its display name.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 标本箱可到达的站点 (URL_POST_TO_BOX_STATION)
 */
public class GetAreaSiteListResponse {

    private String code;
    private String msg;
    private List<DataEntity> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String stationName;

        public String getId() {
            return id;
        }

        public String getStationName() {
            return stationName;
        }
    }
}
