/*
 * Holds one page of hospital project records in data.itemRecordList, with the count kept inside
 * data, unlike GetProjectSelectRes, which keeps it at the top.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 医院项目记录分页 (URL_GET_RECORD_LIST); the total is in data.totalCount.
 */
public class HosProResponse extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<ProjectEntity> itemRecordList;
        /**
         * Reads 0 when absent.
         */
        private int totalCount;

        public List<ProjectEntity> getItemRecordList() {
            return itemRecordList;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
