/*
 * Carries the four ids for adding a customer to a package; with setters only and no getters, its
 * values are read solely by reflection over the field names.
 */
package com.norlafen.logistical.request;

/**
 * 新建包裹并添加机构 (URL_ADD_APPLY_CUST)
 */
public class AddApplyCustRequest {

    private String applyCustId;
    private String applyId;
    private String custId;
    private String userId;

    public void setApplyCustId(String applyCustId) {
        this.applyCustId = applyCustId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
