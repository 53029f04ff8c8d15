/*
 * Plain holder for a box number set through the constructor or setter; it sends nothing itself.
 */
package com.norlafen.logistical.request;

/**
 * 获得区域中心的站点信息列表
 */
public class GetAreaSiteListRequest {
    private String boxNumber;

    public GetAreaSiteListRequest(String  boxNumber) {
        this.boxNumber = boxNumber;
    }

    public String getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }
}
