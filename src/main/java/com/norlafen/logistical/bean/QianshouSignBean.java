package com.norlafen.logistical.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.Date;

@DatabaseTable(tableName = "db_qianshou_sign")
public class QianshouSignBean implements Serializable {

    /**
     * The database assigns main_id on insert, so this field stays 0 on a new object until ORMLite
     * creates the row and writes the key back.
     */
    @DatabaseField(generatedId = true,canBeNull = false,columnName = "main_id")
    private int mianId;
    @DatabaseField(canBeNull = false,columnName ="apply_id")
    private String applyId;
    //签收顾客id
    @DatabaseField(canBeNull = false,columnName = "cust_id")
    private String custId;
    //当前签收组织id
    @DatabaseField(canBeNull = true,columnName = "apply_cus_id")
    private String applyCusId;
    @DatabaseField(canBeNull = true,columnName = "user_id")
    private String userId;
    @DatabaseField(canBeNull = true,columnName ="box_number" )
    private String boxNumber;
    /**
     * java.sql.Date column that may be null; the two-argument constructor leaves it null.
     */
    @DatabaseField(canBeNull = true,columnName ="sign_time" )
    private Date signTime;
    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows back.
     */
    public QianshouSignBean() {
    }

    /**
     * Fills only the two non-null columns; user, box number, sign time and apply_cus_id stay null.
     */
    public QianshouSignBean(String applyId, String custId) {
        this.applyId = applyId;
        this.custId = custId;
    }

    /**
     * Sets every column except main_id, which the database generates, and apply_cus_id, which
     * stays null.
     */
    public QianshouSignBean(String applyId, String custId, String userId, String boxNumber, Date signTime) {
        this.applyId = applyId;
        this.custId = custId;
        this.userId = userId;
        this.boxNumber = boxNumber;
        this.signTime = signTime;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public int getMianId() {
        return mianId;
    }

    public void setMianId(int mianId) {
        this.mianId = mianId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }
}
