/*
 * Describes one merge action on a box: location, mergeTime, the target mergeBoxNumber, the acting
 * user and a status. It differs from BingXiangPostBarcodeReq by carrying the record id and a
 * status instead of the scanned-box and scan-user fields, so the two requests are not
 * interchangeable.
 */
package com.norlafen.logistical.request;

/**
 * 拼箱 (URL_BING_XIANG); id is the merge record id, pre the longitude
 */
public class BingXiangReq {

    private String address;
    private String pre;
    private String lat;
    private String mergeTime;
    private String alignType;
    private String id;
    private String mergeBoxNumber;
    private String userId;
    private String status;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setMergeTime(String mergeTime) {
        this.mergeTime = mergeTime;
    }

    public void setAlignType(String alignType) {
        this.alignType = alignType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMergeBoxNumber(String mergeBoxNumber) {
        this.mergeBoxNumber = mergeBoxNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
