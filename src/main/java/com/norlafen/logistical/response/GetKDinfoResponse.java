/*
 * Lists the express companies that may own a tracking number under data.list, on top of
 * BaseResponse's errCode and errMsg. Each ListEntity holds a company code and name, the number, a
 * phone and an id, and it can be filled either from the reply or by hand through its setters.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 快递单号对应的快递公司 (URL_POST_CHECK_KD). KuaidiDialog builds a ListEntity itself, so the
 * nested classes are static.
 */
public class GetKDinfoResponse extends BaseResponse {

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

            private String comCode;
            private String comName;
            private String num;
            private String phone;
            private String id;

            public String getComCode() {
                return comCode;
            }

            public void setComCode(String comCode) {
                this.comCode = comCode;
            }

            /**
             * No setter, so an entry built by hand keeps comName null, and any code that shows the
             * name must allow for that.
             */
            public String getComName() {
                return comName;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
