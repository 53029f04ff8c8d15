/*
 * Maps one row of the local db_lock table through ORMLite annotations: a generated main_id key
 * plus four string columns that tie a locked barcode to a customer, an apply record and a user.
 * Rows are built with the four-argument constructor and read back through the empty one; there are
 * no setters, so the values are fixed once built.
 */
package com.norlafen.logistical.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 锁定的条码，保存至本地。LockDao queries the columns by these camelCase names.
 */
@DatabaseTable(tableName = "db_lock")
public class LockBean {
    /**
     * Generated on insert. ORMLite delete finds the row by this id.
     */
    @DatabaseField(columnName = "main_id", canBeNull = false, generatedId = true)
    private int mianId;
    @DatabaseField(columnName = "custId")
    private String custId;
    @DatabaseField(columnName = "applyId")
    private String applyId;
    @DatabaseField(columnName = "barCode")
    private String barCode;
    @DatabaseField(columnName = "userId")
    private String userId;

    /**
     * ORMLite needs a no-argument constructor to build beans from query results.
     */
    public LockBean() {
    }

    /**
     * The id stays 0 here; because generatedId is set, ORMLite assigns it when the row is
     * inserted.
     */
    public LockBean(String custId, String applyId, String barCode, String userId) {
        this.custId = custId;
        this.applyId = applyId;
        this.barCode = barCode;
        this.userId = userId;
    }

    public String getCustId() {
        return custId;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Prints mianId too, so a bean shown before insert reads mianId=0.
        return "LockBean{" +
                "mianId=" + mianId +
                ", custId='" + custId + '\'' +
                ", applyId='" + applyId + '\'' +
                ", barCode='" + barCode + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
