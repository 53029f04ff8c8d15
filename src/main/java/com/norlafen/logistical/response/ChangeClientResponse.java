package com.norlafen.logistical.response;

/**
 * 修改条码所属机构的返回值; only errCode and errMsg are carried.
 */
public class ChangeClientResponse extends BaseResponse {
}
