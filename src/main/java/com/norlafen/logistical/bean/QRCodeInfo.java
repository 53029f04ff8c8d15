/*
 * Serializable holder for the details behind one scanned QR code: test item id, ids and URLs of
 * the assay image and the overall image, person number, status, operation time, a list of
 * ProjectEntity items and a lock flag. All values are plain strings except the list and the flag,
 * and all are set through setters after construction. toString leaves out status and operatTime.
 */
package com.norlafen.logistical.bean;

import com.norlafen.logistical.response.ProjectEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRCodeInfo implements Serializable {

    //测试项目
    private String testItemId;

    //检测图片id
    private String assayImgId;
    //检测图片url
    private String assayImgSrc;

    //受检者编号
    private String personNo;

    //健检图id
    private String totalImgId;
    //健检图url
    private String totalImgSrc;


    //检测状态
    private String status;

    //修改的时间
    private String operatTime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOperatTime() {
        return operatTime;
    }

    public void setOperatTime(String operatTime) {
        this.operatTime = operatTime;
    }

    public void setAssayImgId(String assayImgId) {
        this.assayImgId = assayImgId;
    }

    public String getAssayImgId() {
        return assayImgId;
    }

    public void setAssayImgSrc(String assayImgSrc) {
        this.assayImgSrc = assayImgSrc;
    }

    public String getAssayImgSrc() {
        return assayImgSrc;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setTotalImgId(String totalImgId) {
        this.totalImgId = totalImgId;
    }

    public String getTotalImgId() {
        return totalImgId;
    }

    public void setTotalImgSrc(String totalImgSrc) {
        this.totalImgSrc = totalImgSrc;
    }

    public String getTotalImgSrc() {
        return totalImgSrc;
    }

    public String getTestItemId() {
        return testItemId;
    }

    public void setTestItemId(String testItemId) {
        this.testItemId = testItemId;
    }

    /**
     * Declared as ArrayList, and the setter requires one, while the getter exposes it only as
     * List. The getter returns the stored list itself, so changes a caller makes show up in this
     * object.
     */
    private ArrayList<ProjectEntity> list;

    public List<ProjectEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ProjectEntity> list) {
        this.list = list;
    }

    private boolean isLock;// 是否锁定
    public boolean isLock() {
        return isLock;
    }
    /**
     * Uses the boolean property naming isLock and setLock for the field isLock.
     */
    public void setLock(boolean lock) {
        isLock = lock;
    }


    @Override
    public String toString() {
        return "QRCodeInfo{" +
                "testItemId='" + testItemId + '\'' +
                ", assayImgId='" + assayImgId + '\'' +
                ", assayImgSrc='" + assayImgSrc + '\'' +
                ", personNo='" + personNo + '\'' +
                ", totalImgId='" + totalImgId + '\'' +
                ", totalImgSrc='" + totalImgSrc + '\'' +
                ", isLock=" + isLock +
                ", list=" + list +
                '}';
    }
}
