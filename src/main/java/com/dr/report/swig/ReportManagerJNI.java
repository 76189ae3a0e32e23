package com.dr.report.swig;

/**
 * Each new_ returns a native pointer as a long, which must later go to the matching delete_
 * exactly once.
 */
public class ReportManagerJNI {

  public final static native long new_CBodyData5971();

  /**
   * The wrapper object travels with its pointer so that it stays reachable until the native call
   * returns. Its finalizer therefore cannot free the struct mid-call.
   */
  public final static native void CBodyData5971_m_uiIndex_set(long jarg1, PackageReportData jarg1_, long jarg2);

  public final static native void CBodyData5971_m_strPkgname_set(long jarg1, PackageReportData jarg1_, String jarg2);

  public final static native String CBodyData5971_m_strPkgname_get(long jarg1, PackageReportData jarg1_);

  public final static native void CBodyData5971_m_uiTotal_set(long jarg1, PackageReportData jarg1_, long jarg2);

  public final static native void CBodyData5971_m_uiTimeout_total_set(long jarg1, PackageReportData jarg1_, long jarg2);

  public final static native void delete_CBodyData5971(long jarg1);

  public final static native long new_CBodyData5972();

  public final static native void CBodyData5972_m_uiButton_count_set(long jarg1, ButtonReportData jarg1_, long jarg2);

  public final static native void CBodyData5972_m_strButton_key_set(long jarg1, ButtonReportData jarg1_, String jarg2);

  public final static native void delete_CBodyData5972(long jarg1);

  public final static native long new_CBodyData5973();

  public final static native void CBodyData5973_m_strKey_set(long jarg1, KeyValueReportData jarg1_, String jarg2);

  public final static native void CBodyData5973_m_strValue_set(long jarg1, KeyValueReportData jarg1_, String jarg2);

  public final static native void delete_CBodyData5973(long jarg1);

  /**
   * Report overloads: SWIG_0 takes package data, SWIG_1 takes button data and SWIG_2 takes
   * key-value data.
   */
  public final static native long new_ReportManagerProxy();

  public final static native boolean ReportManagerProxy_Report__SWIG_0(long jarg1, ReportManager jarg1_, long jarg2, PackageReportData jarg2_);

  public final static native boolean ReportManagerProxy_Report__SWIG_1(long jarg1, ReportManager jarg1_, long jarg2, ButtonReportData jarg2_);

  public final static native boolean ReportManagerProxy_Report__SWIG_2(long jarg1, ReportManager jarg1_, long jarg2, KeyValueReportData jarg2_);

  public final static native void delete_ReportManagerProxy(long jarg1);
}
