/*
 * Serializable holder for one customer row made of string fields: apply-customer id, customer id,
 * code, name, person count and unchecked count. The counts are kept as strings, so callers must
 * parse them before doing arithmetic. The fields are set after construction with setters. toString
 * leaves out custCode and uncheckCount.
 */
package com.norlafen.logistical.bean;

import java.io.Serializable;

public class CustList implements Serializable{
    private static final long serialVersionUID = 1L;

    private String custCode;

    private String applyCusId;
    private String custId;
    private String custName;
    private String custPersonCount;
    private String uncheckCount;

    public String getUncheckCount() {
        return uncheckCount;
    }

    public void setUncheckCount(String uncheckCount) {
        this.uncheckCount = uncheckCount;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setApplyCusId(String applyCusId) {
        this.applyCusId = applyCusId;
    }

    public String getApplyCusId() {
        return applyCusId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustPersonCount(String custPersonCount) {
        this.custPersonCount = custPersonCount;
    }

    public String getCustPersonCount() {
        return custPersonCount;
    }

    @Override
    public String toString() {
        return "CustList{" +
                "applyCusId='" + applyCusId + '\'' +
                ", custId='" + custId + '\'' +
                ", custName='" + custName + '\'' +
                ", custPersonCount='" + custPersonCount + '\'' +
                '}';
    }
}
