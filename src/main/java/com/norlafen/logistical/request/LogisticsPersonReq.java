/*
 * Holds one phone number, set once through the constructor and never changed.
 */
package com.norlafen.logistical.request;

/**
 * 按登录账号（手机号）查询物流人员 (URL_POST_PERSON_INFO)
 */
public class LogisticsPersonReq {

    private String phone;

    public LogisticsPersonReq(String phone) {
        this.phone = phone;
    }
}
