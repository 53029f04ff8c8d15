/*
 * Records one specimen-box scan: where and when it happened, the node status, the operator, and
 * the customer's id, name and code. All twelve fields have setters only, so the object is filled
 * step by step and then read by reflection over its field names.
 */
package com.norlafen.logistical.request;

/**
 * 扫描标本箱 (URL_POST_SCANNER_INFO); pre is the longitude
 */
public class ScannerRequest {

    private String address;
    private String boxNumber;
    private String pre;
    private String lat;
    private String scanTime;
    private String status;
    /**
     * An int, unlike alignType in the other scan requests: if setAlignType is never called it
     * stays 0, not null.
     */
    private int alignType;
    private String operator;
    private String custId;
    private String custName;
    private String custCode;
    private String scanCheck;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAlignType(int alignType) {
        this.alignType = alignType;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setScanCheck(String scanCheck) {
        this.scanCheck = scanCheck;
    }
}
