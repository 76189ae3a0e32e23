package com.dr.report.swig;

/**
 * 按钮点击上报数据
 */
public class ButtonReportData {
	
	/**
	 * Becomes 0 after release. Setters then pass 0 to native code.
	 */
	private long swigCPtr;
	protected boolean memoryOwn;

	protected ButtonReportData(long cPtr, boolean memoryOwn) {
		this.memoryOwn = memoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ButtonReportData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		release();
	}

	/**
	 * Synchronized and idempotent, so an explicit call and the finalizer cannot both delete the
	 * struct.
	 */
	public synchronized void release() {
		if(swigCPtr != 0) {
			if(memoryOwn) {
				memoryOwn = false;
				ReportManagerJNI.delete_CBodyData5972(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public ButtonReportData() {
		this(ReportManagerJNI.new_CBodyData5972(), true);
	}

	public void setButtonCount(long val) {
		ReportManagerJNI.CBodyData5972_m_uiButton_count_set(swigCPtr, this, val);
	}

	public void setButtonKey(String val) {
		ReportManagerJNI.CBodyData5972_m_strButton_key_set(swigCPtr, this, val);
	}

}
