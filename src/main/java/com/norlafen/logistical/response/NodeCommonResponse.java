package com.norlafen.logistical.response;

/**
 * Logistics-server reply that carries only its code ("200" is success).
 */
public class NodeCommonResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
