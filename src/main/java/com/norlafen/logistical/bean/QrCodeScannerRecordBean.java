package com.norlafen.logistical.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 到达仓库的二维码扫描记录信息
 */
@DatabaseTable(tableName = "db_qrcode_scanner_record")
public class QrCodeScannerRecordBean implements Serializable{
    /**
     * Filled by the database on insert; it reads 0 until the row is created.
     */
    @DatabaseField(generatedId = true,canBeNull = false,columnName = "main_id")
    private int mianId;
    @DatabaseField(canBeNull = false,columnName ="apply_id")
    private String applyId;
    @DatabaseField(canBeNull = false,columnName = "cust_id")
    private String custId;
    /**
     * Non-null, but the annotation sets no uniqueness, so the same code may appear in several
     * rows.
     */
    @DatabaseField(canBeNull = false,columnName = "qr_code")
    private String qrCode;
    /**
     * 扫码状态
      */
    @DatabaseField(canBeNull = true,columnName = "status")
    private String status;
    /**
     * ORMLite needs this constructor to instantiate rows on query.
     */
    public QrCodeScannerRecordBean() {
    }

    /**
     * Leaves status null, which the nullable status column accepts.
     */
    public QrCodeScannerRecordBean(String applyId, String custId, String qrCode) {
        this.applyId = applyId;
        this.custId = custId;
        this.qrCode = qrCode;
    }

    public QrCodeScannerRecordBean(String applyId, String custId, String qrCode, String status) {
        this.applyId = applyId;
        this.custId = custId;
        this.qrCode = qrCode;
        this.status = status;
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

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
