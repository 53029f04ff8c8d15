/*
 * Response extending BaseResponse whose ErrData payload holds an applyId and an applyName, both
 * stored exactly as given.
 */
package com.norlafen.logistical.response;

/**
 * @ClassName: GetLineResponse   
 * @Description: 获取线路信息
 */
public class GetLineResponse extends BaseResponse{
	
	private ErrData errData;
	public void setErrData(ErrData errData) {
		this.errData = errData;
	}
	public ErrData getErrData() {
		return errData;
	} 
	
	/**
	 * ErrData is an inner class, not a static one, so an enclosing GetLineResponse is needed to
	 * create it.
	 */
	public class ErrData {
		
		private String applyId; 
		private String applyName; 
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
		
	}
}
