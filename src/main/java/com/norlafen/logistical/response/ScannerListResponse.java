/*
 * Returns a user's scan nodes under data.scanList and keeps its own code field instead of
 * extending BaseResponse. Each ScanListEntity records one scan: box number, scan time as text,
 * node type, line and station names, and an image URL. Only imgUrl has a setter, so it is the one
 * value a caller can change after the reply is read.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 扫描节点列表 (URL_POST_SCANNER_LIST)
 */
public class ScannerListResponse {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<ScanListEntity> scanList;

        public List<ScanListEntity> getScanList() {
            return scanList;
        }

        public static class ScanListEntity {

            /**
             * An int: it goes to LogPreviewActivity as Intent extra "id", read with getIntExtra.
             */
            private int id;
            private String boxNumber;
            private String scanTime;
            /**
             * Node type: 10, 20, 30, 41 or 50.
             */
            private int status;
            /**
             * lineName and stationName stay null when the reply omits them, so displaying them
             * needs a null check; int fields such as id read 0 instead.
             */
            private String lineName;
            private String stationName;
            private String imgUrl;

            public int getId() {
                return id;
            }

            public String getBoxNumber() {
                return boxNumber;
            }

            public String getScanTime() {
                return scanTime;
            }

            public int getStatus() {
                return status;
            }

            public String getLineName() {
                return lineName;
            }

            public String getStationName() {
                return stationName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
