/*
 * Response holding a BaseResponse result plus an ErrData payload whose only field is applyCustId.
 */
package com.norlafen.logistical.response;

/**
 * @ClassName: AddAgencyToPackageResponse   
 * @Description: 将机构添加到物流包返回值
 */
public class AddAgencyToPackageResponse extends BaseResponse{

	public ErrData errData;

	public void setErrData(ErrData errData) {
		this.errData = errData;
	}

	public ErrData getErrData() {
		return errData;
	}

	/**
	 * ErrData is an inner class, not a static one, so building it by hand needs an enclosing
	 * response, as in response.new ErrData().
	 */
	public class ErrData {

		private String applyCustId;

		public void setApplyCustId(String applyCustId) {
			this.applyCustId = applyCustId;
		}

		public String getApplyCustId() {
			return applyCustId;
		}

	}
}
