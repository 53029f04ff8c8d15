/*
 * Holds one page of a barcode's selected projects in data.itemList, with the overall count next to
 * data rather than inside it.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 条码已选项目分页 (URL_GETITEMLIST_BY_BARCOOD); the total is at the top level.
 */
public class GetProjectSelectRes extends BaseResponse {

    private DataEntity data;
    /**
     * Reads 0 when the reply omits it.
     */
    private int totalCount;

    public DataEntity getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class DataEntity {

        private List<ProjectEntity> itemList;

        public List<ProjectEntity> getItemList() {
            return itemList;
        }
    }
}
