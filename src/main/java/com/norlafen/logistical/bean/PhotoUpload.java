package com.norlafen.logistical.bean;

/**
 * 照片类型，以及本地 table_picture 中的一条照片记录
 */
public class PhotoUpload {
    /**
     * Sent as saveImg imgType and stored in db_image_request.image_type.
     */
    public static final String TYPE_TOTAL = "T";//总图
    public static final String TYPE_ASSAY = "A";//检测单

    private String name;
    private int uploadState;

    public void setName(String name) {
        this.name = name;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
