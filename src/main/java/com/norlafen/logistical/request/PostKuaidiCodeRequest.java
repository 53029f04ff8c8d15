/*
 * Describes one express scan of a specimen box: address, coordinates, alignType, nodeStatus, the
 * box and the user. All seven fields are strings with setters only, so any field left unset stays
 * null when the object is read.
 */
package com.norlafen.logistical.request;

/**
 * 快递扫描标本箱 (URL_POST_SCANNER_KD); pre is the longitude
 */
public class PostKuaidiCodeRequest {

    private String address;
    private String alignType;
    private String pre;
    private String lat;
    private String nodeStatus;
    private String boxNumber;
    private String userId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlignType(String alignType) {
        this.alignType = alignType;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setNodeStatus(String nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
