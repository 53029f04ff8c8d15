/*
 * Lists tracking events under data.list, on top of BaseResponse; each ListEntity pairs a time
 * string, ftime, with the event text, context, and neither value is parsed here.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 快递跟踪节点 (URL_QUERY_EXPRESS_STATUS_NODE), newest first.
 */
public class QueryKDNodeRes extends BaseResponse {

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

            private String ftime;
            private String context;

            public String getFtime() {
                return ftime;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
