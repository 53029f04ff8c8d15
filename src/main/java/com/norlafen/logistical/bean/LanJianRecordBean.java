/*
 * ORMLite entity for the db_lanjian_record table, holding one row per collected record: apply id,
 * customer id, box number and an optional user id, plus a generated row id. apply_id, cust_id and
 * box_number are declared not null. The two-argument constructor leaves boxNumber unset, so
 * setBoxNumber must be called before such an instance can be inserted. user_id has no canBeNull
 * setting, so ORMLite's default lets it be null, and no constructor sets it.
 */
package com.norlafen.logistical.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 被采集数据的所有记录保存至本地
 */

@DatabaseTable(tableName = "db_lanjian_record")
public class LanJianRecordBean implements Serializable {
    /**
     * Generated by the database on insert, so it is 0 until the row has been created.
     */
    @DatabaseField(columnName = "main_id", canBeNull = false, generatedId = true)
    private int mianId;



    @DatabaseField(columnName = "user_id")
    private String userId;

    @DatabaseField(columnName = "apply_id", canBeNull = false)
    private String applyId;
    @DatabaseField(columnName = "cust_id", canBeNull = false)
    private String custId;
    @DatabaseField(columnName = "box_number", canBeNull = false)
    private String boxNumber;


    public LanJianRecordBean() {
    }

    public LanJianRecordBean(String applyId, String custId) {
        this.applyId = applyId;
        this.custId = custId;// 机构ID
    }

    public LanJianRecordBean(String applyId, String custId, String boxNumber) {
        this.applyId = applyId;
        this.custId = custId;// 机构ID
        this.boxNumber = boxNumber;//箱号
    }

    public int getMianId() {
        return mianId;
    }

    public void setMianId(int mianId) {
        this.mianId = mianId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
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
