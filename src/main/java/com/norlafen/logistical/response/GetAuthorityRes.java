package com.norlafen.logistical.response;

/**
 * 机构是否开通权限 (URL_GET_AUTHORITY); SaveProjectRequest also reads its reply with this class.
 */
public class GetAuthorityRes extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private boolean isOpen;

        public boolean isIsOpen() {
            return isOpen;
        }
    }
}
