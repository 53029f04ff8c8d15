/*
 * Wraps one tracking number, fixed at construction, with no setter.
 */
package com.norlafen.logistical.request;

/**
 * 按快递单号查询快递公司 (URL_POST_CHECK_KD)
 */
public class GetKDinfoRequest {

    private String num;

    public GetKDinfoRequest(String num) {
        this.num = num;
    }
}
