/*
 * Filters the scan-node list by status and user; both are strings, and an unset one stays null.
 */
package com.norlafen.logistical.request;

/**
 * 查询扫描节点列表 (URL_POST_SCANNER_LIST, app!queryMergeListByUserId.action)
 */
public class ScannerListRequest {

    private String status;
    private String userId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
