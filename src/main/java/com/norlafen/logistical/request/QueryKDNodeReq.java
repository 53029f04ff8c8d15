/*
 * Holds five string values for a courier node query and makes them Parcelable so they can pass
 * between Android components. writeToParcel writes the fields in a fixed order, and CREATOR reads
 * them back in that same order through the five-argument constructor. Getters and setters give
 * plain mutable access, so an instance carries no invariants beyond its fields.
 */
package com.norlafen.logistical.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装请求快递参数
 */

public class QueryKDNodeReq implements Parcelable {

    private String num;
    private String orgCode;
    private String status;
    private String boxNumber;
    private String sendUserPhone;

    public QueryKDNodeReq(String num, String orgCode, String status, String boxNumber, String sendUserPhone) {
        this.num = num;
        this.orgCode = orgCode;
        this.status = status;
        this.boxNumber = boxNumber;
        this.sendUserPhone = sendUserPhone;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }

    public String getSendUserPhone() {
        return sendUserPhone;
    }

    public void setSendUserPhone(String sendUserPhone) {
        this.sendUserPhone = sendUserPhone;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order (num, orgCode, status, boxNumber, sendUserPhone) must match the read
        // order in createFromParcel. Reordering either side would put values into the wrong
        // fields. Null strings are written and restored as null.
        parcel.writeString(num);
        parcel.writeString(orgCode);
        parcel.writeString(status);
        parcel.writeString(boxNumber);
        parcel.writeString(sendUserPhone);
    }

    public static final Creator<QueryKDNodeReq> CREATOR = new Creator<QueryKDNodeReq>() {
        @Override
        public QueryKDNodeReq createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the five readString calls fill the
            // constructor parameters in the order they were written.
            return new QueryKDNodeReq(parcel.readString(),parcel.readString(),
                    parcel.readString(),parcel.readString(),parcel.readString());
        }

        @Override
        public QueryKDNodeReq[] newArray(int i) {
            // Returns an array of the given length with every element null, which the parcel
            // framework fills.
            return new QueryKDNodeReq[i];
        }
    };

}
