/*
 * Answers both scans and merges with its own code and msg instead of extending BaseResponse;
 * data.mergeBoxlist holds MergeBoxList entries, each a box number and a line name.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 扫描标本箱和拼箱的返回值; data.mergeBoxlist lists the boxes merged into the scanned box.
 */
public class ScannerResponse {

    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<MergeBoxList> mergeBoxlist;

        public List<MergeBoxList> getMergeBoxlist() {
            return mergeBoxlist;
        }
    }

    /**
     * Declared beside DataEntity rather than inside it, so it is referred to as
     * ScannerResponse.MergeBoxList.
     */
    public static class MergeBoxList {

        private String boxNumber;
        private String lineName;

        public String getBoxNumber() {
            return boxNumber;
        }

        public String getLineName() {
            return lineName;
        }
    }
}
