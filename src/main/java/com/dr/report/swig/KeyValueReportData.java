package com.dr.report.swig;

/**
 * 键值对上报数据
 */
public class KeyValueReportData {
	
	private long swigCPtr;
	/**
	 * When false, release only forgets the pointer and leaves the struct to its owner.
	 */
	protected boolean memoryOwn;

	protected KeyValueReportData(long cPtr, boolean memoryOwn) {
		this.memoryOwn = memoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(KeyValueReportData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		release();
	}

	public synchronized void release() {
		if (swigCPtr != 0) {
			if (memoryOwn) {
				memoryOwn = false;
				ReportManagerJNI.delete_CBodyData5973(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Public construction always allocates a new struct and owns it.
	 */
	public KeyValueReportData() {
		this(ReportManagerJNI.new_CBodyData5973(), true);
	}

	public void setKey(String val) {
		ReportManagerJNI.CBodyData5973_m_strKey_set(swigCPtr, this, val);
	}

	public void setValue(String val) {
		ReportManagerJNI.CBodyData5973_m_strValue_set(swigCPtr, this, val);
	}

}
