/*
 * Adds the package details to BaseResponse. With "201" there is no package, so data can be absent
 * and getData returns null; the code has to be checked before applyId and the rest are read.
 */
package com.norlafen.logistical.response;

/**
 * 用户今天的包裹 (URL_CHECK_APPLY_BY_USER_ID): "200" with data, "201" when there is none.
 */
public class CheckTodayPackageExistsResponse extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String applyId;
        private String applyName;
        private String createDate;
        /**
         * A count kept as a string, so it must be parsed before any arithmetic.
         */
        private String custPersonCount;
        private String opeartorName;
        private String remark;
        private String livaStatus;

        public String getApplyId() {
            return applyId;
        }

        public String getApplyName() {
            return applyName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCustPersonCount() {
            return custPersonCount;
        }

        public String getOpeartorName() {
            return opeartorName;
        }

        public String getRemark() {
            return remark;
        }

        public String getLivaStatus() {
            return livaStatus;
        }
    }
}
