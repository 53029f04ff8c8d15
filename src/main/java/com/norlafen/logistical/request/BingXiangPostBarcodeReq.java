/*
 * Collects one merge scan: where and when it happened, who scanned, which box was scanned and
 * which merge box it is locked to. Every field is a string set through its own setter, and with no
 * getters the values are read only by reflection, so field names must stay as they are.
 */
package com.norlafen.logistical.request;

/**
 * 拼箱扫描标本箱 (app!mergeScan.action); pre is the longitude
 */
public class BingXiangPostBarcodeReq {

    private String address;
    private String pre;
    /**
     * Kept as text, so the number's format is up to the caller.
     */
    private String lat;
    private String scanTime;
    private String alignType;
    private String lockMergeBoxNumber;
    private String scanUserId;
    private String scanBoxNumber;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setAlignType(String alignType) {
        this.alignType = alignType;
    }

    public void setLockMergeBoxNumber(String lockMergeBoxNumber) {
        this.lockMergeBoxNumber = lockMergeBoxNumber;
    }

    public void setScanUserId(String scanUserId) {
        this.scanUserId = scanUserId;
    }

    public void setScanBoxNumber(String scanBoxNumber) {
        this.scanBoxNumber = scanBoxNumber;
    }
}
