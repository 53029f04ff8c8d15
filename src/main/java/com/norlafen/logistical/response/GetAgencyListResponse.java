/*
 * Response extending BaseResponse whose ErrData payload combines one ApplyInfo summary with a list
 * of CustList entries. ApplyInfo holds six string fields. It is declared at the outer level rather
 * than inside ErrData, so ErrData refers to it as a sibling inner class. Both nested classes only
 * store values and hold no logic.
 */
package com.norlafen.logistical.response;

import com.norlafen.logistical.bean.CustList;

import java.util.List;

/**
 * @ClassName: GetAgencyListResponse   
 * @Description: 查询机构下所有相关的人返回值
 */
public class GetAgencyListResponse extends BaseResponse{
	
	private ErrData errData; 
	public void setErrData(ErrData errData) {
		this.errData = errData;
	}
	public ErrData getErrData() {
		return errData;
	} 
	
	public class ErrData {
		
		/**
		 * Both fields stay null until their setters run, and the custList that is set is the same
		 * list that is returned.
		 */
		private ApplyInfo applyInfo; 
		private List<CustList> custList; 
		public void setApplyInfo(ApplyInfo applyInfo) {
			this.applyInfo = applyInfo;
		}
		public ApplyInfo getApplyInfo() {
			return applyInfo;
		}
		
		public void setCustList(List<CustList> custList) {
			this.custList = custList;
		}
		public List<CustList> getCustList() {
			return custList;
		}
		
	}
	
	/**
	 * Like ErrData, ApplyInfo is an inner class and not a static one, so it needs an enclosing
	 * GetAgencyListResponse, for example response.new ApplyInfo().
	 */
	public class ApplyInfo {
		
		private String applyId; 
		private String applyName; 
		private String createDate; 
		/**
		 * The count is stored as text, so arithmetic on it needs parsing first:
		 * Integer.parseInt("12") gives 12.
		 */
		private String custPersonCount; 
		private String opeartorName; 
		private String remark; 
		public void setApplyId(String applyId) {
			this.applyId = applyId;
		}
		public String getApplyId() {
			return applyId;
		}
		
		public void setApplyName(String applyName) {
			this.applyName = applyName;
		}
		public String getApplyName() {
			return applyName;
		}
		
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getCreateDate() {
			return createDate;
		}
		
		public void setCustPersonCount(String custPersonCount) {
			this.custPersonCount = custPersonCount;
		}
		public String getCustPersonCount() {
			return custPersonCount;
		}
		
		public void setOpeartorName(String opeartorName) {
			this.opeartorName = opeartorName;
		}
		public String getOpeartorName() {
			return opeartorName;
		}
		
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getRemark() {
			return remark;
		}
		
	}
}
