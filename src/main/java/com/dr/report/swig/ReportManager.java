package com.dr.report.swig;

/**
 * 上报
 */
public class ReportManager {
	
	private long swigCPtr;
	protected boolean memoryOwn;

	protected ReportManager(long cPtr, boolean memoryOwn) {
		this.memoryOwn = memoryOwn;
		this.swigCPtr = cPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		release();
	}

	/**
	 * Deletes the native proxy only if owned, then zeroes the pointer. Report calls after that
	 * pass 0 as the manager.
	 */
	public synchronized void release() {
		if(swigCPtr != 0) {
			if(memoryOwn) {
				memoryOwn = false;
				ReportManagerJNI.delete_ReportManagerProxy(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public ReportManager() {
		this(ReportManagerJNI.new_ReportManagerProxy(), true);
	}

	public boolean report(PackageReportData report) {
		// A null report is passed as pointer 0 together with a null wrapper.
		return ReportManagerJNI.ReportManagerProxy_Report__SWIG_0(swigCPtr, this, PackageReportData.getCPtr(report), report);
	}

	public boolean report(ButtonReportData report) {
		return ReportManagerJNI.ReportManagerProxy_Report__SWIG_1(swigCPtr, this, ButtonReportData.getCPtr(report), report);
	}

	public boolean report(KeyValueReportData report) {
		return ReportManagerJNI.ReportManagerProxy_Report__SWIG_2(swigCPtr, this, KeyValueReportData.getCPtr(report), report);
	}

}
