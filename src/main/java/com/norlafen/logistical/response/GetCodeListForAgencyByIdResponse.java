/*
 * Response extending BaseResponse whose ErrData payload pairs one applyCustId string with a
 * personList of QRCodeInfo entries.
 */
package com.norlafen.logistical.response;

import com.norlafen.logistical.bean.QRCodeInfo;

import java.util.List;

/**
 * @ClassName: GetCodeListForAgencyByIdResponse   
 * @Description: 查询机构下所有相关的人返回值
 */
public class GetCodeListForAgencyByIdResponse extends BaseResponse{

	private ErrData errData; 
	public void setErrData(ErrData errData) {
		this.errData = errData;
	}
	public ErrData getErrData() {
		return errData;
	} 
	
	/**
	 * ErrData is an inner class, not a static one, so create it with response.new ErrData().
	 * getPersonList returns the same list that was set, not a copy.
	 */
	public class ErrData {
		
		private String applyCustId; 
		private List<QRCodeInfo> personList; 
		
		public void setApplyCustId(String applyCustId) {
			this.applyCustId = applyCustId;
		}
		public String getApplyCustId() {
			return applyCustId;
		}
		
		public void setPersonList(List<QRCodeInfo> personList) {
			this.personList = personList;
		}
		public List<QRCodeInfo> getPersonList() {
			return personList;
		}
		
	}
}
