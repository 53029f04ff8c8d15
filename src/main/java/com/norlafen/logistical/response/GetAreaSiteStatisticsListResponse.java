/*
 * Lists the box counts for each area station together with the boxes themselves. It keeps its own
 * code field instead of extending BaseResponse, and every count arrives as a string, so a caller
 * must parse it before comparing; a non-numeric value makes Integer.parseInt throw
 * NumberFormatException.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 区域站点的标本箱统计 (URL_POST_TO_AREA_STATION_COUNT). The counts are strings;
 * status30Count is parsed with Integer.parseInt.
 */
public class GetAreaSiteStatisticsListResponse {

    private String code;
    private List<DataEntity> data;

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String stationName;
        private String stationCount;
        private String status30Count;
        /**
         * Each entry gives one box's code, line and status; the list stays null if the reply omits
         * it, so iterate only after a null check.
         */
        private List<AreaStaionBoxListEntity> areaStaionBoxList;

        public String getStationName() {
            return stationName;
        }

        public String getStationCount() {
            return stationCount;
        }

        public String getStatus30Count() {
            return status30Count;
        }

        public List<AreaStaionBoxListEntity> getAreaStaionBoxList() {
            return areaStaionBoxList;
        }

        public static class AreaStaionBoxListEntity {

            private String boxCode;
            private String lineName;
            private String status;

            public String getBoxCode() {
                return boxCode;
            }

            public String getLineName() {
                return lineName;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
