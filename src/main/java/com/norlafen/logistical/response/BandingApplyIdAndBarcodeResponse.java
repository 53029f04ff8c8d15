package com.norlafen.logistical.response;

/**
 * 包裹和标本箱绑定 (URL_POST_BANDING_APPLY_ID_AND_BARCODE); the caller reads nothing from it.
 */
public class BandingApplyIdAndBarcodeResponse extends BaseResponse {
}
