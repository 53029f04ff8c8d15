/*
 * ORMLite entity for the db_cust_list_history table, with the same customer fields as CustList
 * plus a generated row id. mianId is filled in by the database on insert and stays 0 on a newly
 * built instance. Every other column is declared canBeNull = false, so each must be set before a
 * create call, or the insert fails on the NOT NULL constraint. The no-argument constructor is what
 * ORMLite uses to build instances from query results. The five-argument constructor sets every
 * persisted column except the id.
 */
package com.norlafen.logistical.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_cust_list_history")
public class CustListHistoryBean implements Serializable {
    @DatabaseField(columnName = "main_id", canBeNull = false, generatedId = true)
    private int mianId;
    @DatabaseField(columnName = "apply_cus_id", canBeNull = false)
    private String applyCusId;
    @DatabaseField(columnName = "cust_id", canBeNull = false)
    private String custId;
    @DatabaseField(columnName = "cust_name", canBeNull = false)
    private String custName;
    @DatabaseField(columnName = "cust_person_count", canBeNull = false)
    private String custPersonCount;

    @DatabaseField(columnName = "cust_code", canBeNull = false)
    private String custCode;

    public CustListHistoryBean() {
    }

    /**
     * The arguments are in column order: applyCusId, custId, custName, custPersonCount, then
     * custCode.
     */
    public CustListHistoryBean(String applyCusId, String custId, String custName, String custPersonCount, String custCode) {
        this.applyCusId = applyCusId;
        this.custId = custId;
        this.custName = custName;
        this.custPersonCount = custPersonCount;
        this.custCode = custCode;
    }

    public int getMianId() {
        return mianId;
    }

    public void setMianId(int mianId) {
        this.mianId = mianId;
    }

    public void setApplyCusId(String applyCusId) {
        this.applyCusId = applyCusId;
    }

    public String getApplyCusId() {
        return applyCusId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustPersonCount(String custPersonCount) {
        this.custPersonCount = custPersonCount;
    }

    public String getCustPersonCount() {
        return custPersonCount;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    @Override
    public String toString() {
        return "CustListHistoryBean{" +
                "mianId=" + mianId +
                ", applyCusId='" + applyCusId + '\'' +
                ", custId='" + custId + '\'' +
                ", custName='" + custName + '\'' +
                ", custPersonCount='" + custPersonCount + '\'' +
                ", custCode='" + custCode + '\'' +
                '}';
    }
}
