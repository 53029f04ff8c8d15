// Stand-in for the hlibrary reply envelope: { "code": ..., "msg": ... }.
package com.wuzi.hlibrary.http;

public class BaseResponse {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
