/*
 * Holds the values that bind a tracking number to a box record; with no getters, they leave the
 * object only through reflection over the field names. toString prints all six fields.
 */
package com.norlafen.logistical.request;

/**
 * 绑定快递单号 (URL_BINDINGEXPRESSDATABYID); id is the express record id
 */
public class BindingExpressDateReq {

    private String boxNumber;
    /**
     * The express tracking number, the same kind of value GetKDinfoRequest carries.
     */
    private String num;
    private String userId;
    private String orgCode;
    private String sendUserPhone;
    private String id;

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setSendUserPhone(String sendUserPhone) {
        this.sendUserPhone = sendUserPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unset fields still appear, as the text null inside quotes, for example boxNumber='null'.
     */
    @Override
    public String toString() {
        return "BindingExpressDateReq{" +
                "boxNumber='" + boxNumber + '\'' +
                ", num='" + num + '\'' +
                ", userId='" + userId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", sendUserPhone='" + sendUserPhone + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
