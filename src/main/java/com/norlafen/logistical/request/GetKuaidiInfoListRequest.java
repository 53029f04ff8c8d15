/*
 * Names a user and one day; with no getters, both values are read only through reflection.
 */
package com.norlafen.logistical.request;

/**
 * 查询某天的快递记录 (URL_QUERY_KD_INFO); date is yyyy-MM-dd
 */
public class GetKuaidiInfoListRequest {

    private String userId;
    private String date;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
