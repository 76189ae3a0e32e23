package com.dr.report.swig;

/**
 * Native setters. Calls fail with UnsatisfiedLinkError unless the library loaded by ReportClient
 * is already in memory.
 */
public class ReportCommonDataJNI {

  public final static native void setSupplyId(int p0);

  public final static native void setGuid(String p0);

  public final static native void setAppVersion(int p0);

  public final static native void setLanguage(String p0);

  public final static native void setSysVersion(int p0);

  public final static native void setDeviceInfo(String p0);

  public final static native void setCacheDir(String p0);

  public final static native void setAppVersionName(String p0);

  public final static native void setSysVersionName(String p0);

  public final static native void setPackageName(String p0);
}
