/*
 * Response extending BaseResponse whose errData is a list of LogisticalPackage records. Each
 * record is a static nested, Serializable holder of string fields. A record is built either empty
 * and filled through setters, or in one step through the seven-argument constructor. That
 * constructor does not take uncheckCount, so uncheckCount is filled only through its setter.
 */
package com.norlafen.logistical.response;

import java.io.Serializable;
import java.util.List;

/** 
 *  
 * @ClassName: GetPackageListResponse   
 * @Description: 获取物流包返回值 
 */
public class GetPackageListResponse extends BaseResponse{

	/**
	 * LogisticalPackage is a static nested class, so it can be created with new
	 * GetPackageListResponse.LogisticalPackage() without an outer response instance.
	 */
	public static class LogisticalPackage implements Serializable{
		
		/**
		 * The value is fixed at 1L. Java serialization compares it when reading a stream, so
		 * changing it makes packages serialized earlier fail to read with InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * The empty constructor leaves all eight fields null so they can be filled through the
		 * setters.
		 */
		public LogisticalPackage() {}

		/**
		 * All seven parameters are Strings, so swapping two arguments still compiles and silently
		 * stores values in the wrong fields. uncheckCount stays null after this constructor.
		 */
		public LogisticalPackage(String applyId, String applyName, String createDate, String custPersonCount,
				String opeartorName, String remark, String livaStatus) {
			super();
			this.applyId = applyId;
			this.applyName = applyName;
			this.createDate = createDate;
			this.custPersonCount = custPersonCount;
			this.opeartorName = opeartorName;
			this.remark = remark;
			this.livaStatus = livaStatus;
		}
		private String applyId; 
		private String applyName; 
		private String createDate; 
		private String custPersonCount; 
		private String opeartorName; 
		private String remark;
		private String livaStatus;
		private String uncheckCount;
		public void setApplyId(String applyId) {
			this.applyId = applyId;
		}
		public String getApplyId() {
			return applyId;
		}
		
		public String getUncheckCount() {
			return uncheckCount;
		}

		public void setUncheckCount(String uncheckCount) {
			this.uncheckCount = uncheckCount;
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

		public String getLivaStatus() {
			return livaStatus;
		}

		public void setLivaStatus(String livaStatus) {
			this.livaStatus = livaStatus;
		}

		/**
		 * Static accessor that returns the constant 1.
		 */
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}
	}

	/**
	 * The list is stored and returned by reference, and it stays null until setErrData is called.
	 */
	private List<LogisticalPackage>  errData; 

	public void setErrData(List<LogisticalPackage> errData) {
		this.errData = errData;
	}

	public List<LogisticalPackage> getErrData() {
		return errData;
	} 
	
}
