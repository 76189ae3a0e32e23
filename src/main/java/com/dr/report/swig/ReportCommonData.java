package com.dr.report.swig;

/**
 * 公共数据
 */
public class ReportCommonData {
	
	/**
	 * 渠道号
	 */
	public static void setSupplyId(int supplyId) {
		// Each setter here forwards to native code and needs the library loaded by ReportClient.
		// initialize sets all of them once.
		ReportCommonDataJNI.setSupplyId(supplyId);
	}
	
	/**
	 * guid
	 */
	public static void setGuid(String guid) {
		ReportCommonDataJNI.setGuid(guid);
	}
	
	/**
	 * 安装包版本
	 */
	public static void setAppVersion(int appVersion) {
		ReportCommonDataJNI.setAppVersion(appVersion);
	}
	
	/**
	 * 语言
	 */
	public static void setLanguage(String language) {
		ReportCommonDataJNI.setLanguage(language);
	}
	
	/**
	 * android系统版本
	 */
	public static void setSysVersion(int sysVersion) {
		// Takes the SDK integer. setSysVersionName takes the release string.
		ReportCommonDataJNI.setSysVersion(sysVersion);
	}
	
	/**
	 * 设备
	 */
	public static void setDeviceInfo(String deviceInfo) {
		ReportCommonDataJNI.setDeviceInfo(deviceInfo);
	}
	
	/**
	 * 缓存路径
	 */
	public static void setCacheDir(String cache) {
		ReportCommonDataJNI.setCacheDir(cache);
	}
	
	/**
	 * 安装包版本号
	 */
	public static void setAppVersionName(String versionName) {
		ReportCommonDataJNI.setAppVersionName(versionName);
	}
	
	/**
	 * android系统版本
	 */
	public static void setSysVersionName(String sysVersionName) {
		ReportCommonDataJNI.setSysVersionName(sysVersionName);
	}
	
	/**
	 * 包名
	 */
	public static void setPackageName(String pkgName) {
		ReportCommonDataJNI.setPackageName(pkgName);
	}

}
