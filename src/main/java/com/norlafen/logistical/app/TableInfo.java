/*
 * Column names and creation SQL for the one local picture table that DbHelperMgr reads and writes.
 */
package com.norlafen.logistical.app;

public class TableInfo {

    /**
     * 照片表结构
     */
    public static class Table_Picture {
        public static final String TABLE = "table_picture";
        //照片路径
        public static final String PICTURE_NAME = "picture_name";
        //照片是否上传
        public static final String IS_UPLOAD = "is_upload";
        //扩展字段
        public static final String EXT0 = "ext0";
        public static final String EXT1 = "ext1";

        /**
         * Yields CREATE TABLE IF NOT EXISTS table_picture(picture_name TEXT,is_upload INTEGER
         * DEFAULT(0),ext0 TEXT,ext1 TEXT); with no key, names may repeat.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE + "("
                + PICTURE_NAME + " TEXT,"
                + IS_UPLOAD + " INTEGER DEFAULT(0),"
                + EXT0 + " TEXT," + EXT1 + " TEXT"
                + ")";
    }

}
