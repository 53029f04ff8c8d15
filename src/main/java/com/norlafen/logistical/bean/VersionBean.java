/*
 * Mirrors the version reply in three levels: VersionBean.data holds DataEntity, whose
 * versionUpInfo holds the version record. A reader walks the getters top down, and any level
 * absent from the reply stays null, so each step needs a null check before the next.
 */
package com.norlafen.logistical.bean;

/**
 * 最新版本信息 (queryLatestVersionInfo)
 */
public class VersionBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private VersionUpInfoEntity versionUpInfo;

        public VersionUpInfoEntity getVersionUpInfo() {
            return versionUpInfo;
        }

        public static class VersionUpInfoEntity {

            /**
             * Compared with the installed versionCode; only a greater value is an update.
             */
            private int versionCode;
            /**
             * Display text only and never compared; the update prompt title puts "V" before it.
             */
            private String versionName;
            private String versionDesc;

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getVersionDesc() {
                return versionDesc;
            }
        }
    }
}
