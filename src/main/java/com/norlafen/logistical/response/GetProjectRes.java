/*
 * Pages through all projects: data.resultData is the current page and data.page.totalCount the
 * full count, so a caller can tell whether more pages remain.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * 全部项目分页 (URL_GET_PROJECT); the total is in data.page.totalCount.
 */
public class GetProjectRes extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<ProjectEntity> resultData;
        private PageEntity page;

        public List<ProjectEntity> getResultData() {
            return resultData;
        }

        public PageEntity getPage() {
            return page;
        }

        public static class PageEntity {

            /**
             * An int, so a missing value reads as 0.
             */
            private int totalCount;

            public int getTotalCount() {
                return totalCount;
            }
        }
    }
}
