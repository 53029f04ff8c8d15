/*
 * Plain holder that pairs an apply id with a box code through getters and setters; it sends
 * nothing itself.
 */
package com.norlafen.logistical.request;

/**
 * 申请单号和各个物品条码的绑定
 */
public class BandingApplyIdAndBarcodeRequest {
    private String applyId;
    private String boxcode;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getBoxcode() {
        return boxcode;
    }

    public void setBoxcode(String boxcode) {
        this.boxcode = boxcode;
    }


}
