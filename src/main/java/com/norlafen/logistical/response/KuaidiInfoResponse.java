/*
 * Returns one day's express records under data.list, on top of BaseResponse's errCode and errMsg.
 * Each ListEntity ties a box number to a tracking number, an org code, the sender's phone, a scan
 * time already formatted as text, the line name and a status string. The fields have getters only
 * and are filled by deserialization.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 某天的快递记录 (URL_QUERY_KD_INFO)
 */
public class KuaidiInfoResponse extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            /**
             * Shares its id, boxNumber, num, orgCode and sendUserPhone fields with
             * BindingExpressDateReq, so a record can be copied into that request field by field.
             */
            private String id;
            private String boxNumber;
            private String num;
            private String orgCode;
            /**
             * "-1" marks the row with an icon.
             */
            private String status;
            private String sendUserPhone;
            private String scanTimeStr;
            private String lineName;

            public String getId() {
                return id;
            }

            public String getBoxNumber() {
                return boxNumber;
            }

            public String getNum() {
                return num;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public String getStatus() {
                return status;
            }

            public String getSendUserPhone() {
                return sendUserPhone;
            }

            public String getScanTimeStr() {
                return scanTimeStr;
            }

            public String getLineName() {
                return lineName;
            }
        }
    }
}
