package com.dr.report.swig;

/**
 * 安装包上报数据
 */
public class PackageReportData {
	
	/**
	 * Native struct address. 0 means there is none or it was already released.
	 */
	private long swigCPtr;
	/**
	 * True only when this wrapper must delete the struct itself.
	 */
	protected boolean memoryOwn;

	protected PackageReportData(long cPtr, boolean memoryOwn) {
		this.memoryOwn = memoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to pointer 0.
	 */
	protected static long getCPtr(PackageReportData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		release();
	}

	/**
	 * Idempotent. It deletes at most once, then zeroes the pointer, so later setters pass 0.
	 */
	public synchronized void release() {
		if(swigCPtr != 0) {
			if(memoryOwn) {
				memoryOwn = false;
				ReportManagerJNI.delete_CBodyData5971(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public PackageReportData() {
		this(ReportManagerJNI.new_CBodyData5971(), true);
	}

	public void setIndex(long val) {
		ReportManagerJNI.CBodyData5971_m_uiIndex_set(swigCPtr, this, val);
	}

	public void setPkgname(String val) {
		ReportManagerJNI.CBodyData5971_m_strPkgname_set(swigCPtr, this, val);
	}

	public String getPkgname() {
		return ReportManagerJNI.CBodyData5971_m_strPkgname_get(swigCPtr, this);
	}

	public void setTotal(long val) {
		ReportManagerJNI.CBodyData5971_m_uiTotal_set(swigCPtr, this, val);
	}

	public void setTimeoutTotal(long val) {
		ReportManagerJNI.CBodyData5971_m_uiTimeout_total_set(swigCPtr, this, val);
	}

}
