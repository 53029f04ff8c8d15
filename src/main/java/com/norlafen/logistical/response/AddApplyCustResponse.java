/*
 * Adds a data object with just applyId to BaseResponse's errCode and errMsg; a reply without data
 * leaves getData null.
 */
package com.norlafen.logistical.response;

/**
 * 新建包裹并添加机构 (URL_ADD_APPLY_CUST); data.applyId is the new package.
 */
public class AddApplyCustResponse extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String applyId;

        public String getApplyId() {
            return applyId;
        }
    }
}
