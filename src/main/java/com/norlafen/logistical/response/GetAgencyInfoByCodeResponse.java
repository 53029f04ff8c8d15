/*
 * Response extending BaseResponse whose ErrData payload carries a list of CustList entries. The
 * getter and setter pass that list by reference without copying it.
 */
package com.norlafen.logistical.response;

import com.norlafen.logistical.bean.CustList;

import java.util.List;

/**
 * @ClassName: GetAgencyInfoByCodeResponse   
 * @Description: 矿码获取机构信息返回值
 */
public class GetAgencyInfoByCodeResponse extends BaseResponse{

	private ErrData errData;

	public void setErrData(ErrData errData) {
		this.errData = errData;
	}

	public ErrData getErrData() {
		return errData;
	}

	/**
	 * ErrData is an inner class, not a static one, so creating it needs an enclosing response
	 * instance.
	 */
	public class ErrData {

		private List<CustList> custList;

		public void setCustList(List<CustList> custList) {
			this.custList = custList;
		}

		public List<CustList> getCustList() {
			return custList;
		}
	}
}
