/*
 * Response extending BaseResponse whose errData is a list of CodeInfo entries, each pairing a code
 * string with a personNo string.
 */
package com.norlafen.logistical.response;

import java.util.List;

/**
 * @ClassName: QueryCodeIsUsedResponse
 * @Description: 查询矿码是否被使用返回值
 */
public class QueryCodeIsUsedResponse extends BaseResponse {

    private List<CodeInfo> errData;

    public void setErrData(List<CodeInfo> errData) {
        this.errData = errData;
    }

    public List<CodeInfo> getErrData() {
        return errData;
    }

    /**
     * CodeInfo is an inner class, not a static one, so building entries by hand needs an enclosing
     * response, as in response.new CodeInfo(). The errData list is held by reference and stays
     * null until set.
     */
    public class CodeInfo {

        private String code;
        private String personNo;

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setPersonNo(String personNo) {
            this.personNo = personNo;
        }

        public String getPersonNo() {
            return personNo;
        }

    }
}
