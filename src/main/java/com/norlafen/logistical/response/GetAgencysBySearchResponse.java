/*
 * Response extending BaseResponse that exposes two separate CustList lists, errData and data, each
 * set and read by reference.
 */
package com.norlafen.logistical.response;

import com.norlafen.logistical.bean.CustList;

import java.util.List;

public class GetAgencysBySearchResponse extends BaseResponse{

	/**
	 * Each list stays null unless its own setter is called, and setting one does not affect the
	 * other.
	 */
	private List<CustList> errData;
	private List<CustList> data;

	public void setErrData(List<CustList> errData) {
		this.errData = errData;
	}

	public List<CustList> getErrData() {
		return errData;
	}

	public List<CustList> getData() {
		return data;
	}

	public void setData(List<CustList> data) {
		this.data = data;
	}
}
