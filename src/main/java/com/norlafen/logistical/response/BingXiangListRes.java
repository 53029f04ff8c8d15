/*
 * Standalone result wrapper, not a BaseResponse subclass, holding a code string, a msg string and
 * a list of DataEntity records. Each DataEntity pairs a scan side (scanBoxNumber, scanBoxLineName,
 * scanTime, scanUserId) with a merge side (mergeBoxNumber, mergeBoxLineName, mergeTime,
 * mergeUserId). It also carries address, lat, status, alignType, pre and a lock flag. Every value
 * except the lock flag is a plain string, and the class only stores and returns values, with no
 * parsing or checks.
 */
package com.norlafen.logistical.response;

import java.util.List;

public class BingXiangListRes {

    /**
     * The code is kept as text, so any check against an expected code has to use String.equals
     * rather than ==.
     */
    private String code;
    private String msg;
    /**
     * getData and setData hand over the same List object without copying, so a change made through
     * either is seen by this holder. The list stays null until it is set.
     */
    private List<DataEntity> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * DataEntity is static, so unlike the inner ErrData classes in this package it can be created
     * with new DataEntity() without an enclosing BingXiangListRes.
     */
    public static class DataEntity {

        private String address;
        private String alignType;
        private String id;
        private String scanBoxLineName;
        private String mergeBoxLineName;
        /**
         * This is the only primitive field, so it defaults to false when never set, while every
         * String field defaults to null.
         */
        private boolean isLocked;
        private String lat;
        private String mergeBoxNumber;
        /**
         * Times are stored as the text received, and nothing in this class parses them or checks
         * their format.
         */
        private String mergeTime;
        private String mergeUserId;
        private String pre;
        private String scanBoxNumber;
        private String scanTime;
        private String scanUserId;
        private String status;

        public String getScanBoxLineName() {
            return scanBoxLineName;
        }

        public void setScanBoxLineName(String scanBoxLineName) {
            this.scanBoxLineName = scanBoxLineName;
        }

        public String getMergeBoxLineName() {
            return mergeBoxLineName;
        }

        public void setMergeBoxLineName(String mergeBoxLineName) {
            this.mergeBoxLineName = mergeBoxLineName;
        }

        /**
         * JavaBeans introspection derives the property name locked from isLocked/setLocked, so the
         * bean property is locked even though the field is named isLocked.
         */
        public boolean isLocked() {
            return isLocked;
        }

        /**
         * The field is assigned without this. because the parameter is named locked, not isLocked,
         * so nothing is shadowed.
         */
        public void setLocked(boolean locked) {
            isLocked = locked;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAlignType() {
            return alignType;
        }

        public void setAlignType(String alignType) {
            this.alignType = alignType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getMergeBoxNumber() {
            return mergeBoxNumber;
        }

        public void setMergeBoxNumber(String mergeBoxNumber) {
            this.mergeBoxNumber = mergeBoxNumber;
        }

        public String getMergeTime() {
            return mergeTime;
        }

        public void setMergeTime(String mergeTime) {
            this.mergeTime = mergeTime;
        }

        public String getMergeUserId() {
            return mergeUserId;
        }

        public void setMergeUserId(String mergeUserId) {
            this.mergeUserId = mergeUserId;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public String getScanBoxNumber() {
            return scanBoxNumber;
        }

        public void setScanBoxNumber(String scanBoxNumber) {
            this.scanBoxNumber = scanBoxNumber;
        }

        public String getScanTime() {
            return scanTime;
        }

        public void setScanTime(String scanTime) {
            this.scanTime = scanTime;
        }

        public String getScanUserId() {
            return scanUserId;
        }

        public void setScanUserId(String scanUserId) {
            this.scanUserId = scanUserId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
