package com.dr.report.swig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

/**
 * 数据上报
 */
public class ReportClient {
	
	private static boolean loaded;
	
	static {
		// Loaded when this class initializes, so native calls elsewhere need this class touched
		// first. loaded is set only after loading returns.
		System.loadLibrary("Function");
		loaded = true;
	}
	
	private ReportManager manager;
	
	/**
	 * 初始化
	 */
	public static void initialize(Context context) {
		// getPackageInfo runs first, so if the package is not found, no common data is set at all.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ReportCommonData.setSupplyId(getChannel(context));
			ReportCommonData.setAppVersion(info.versionCode);
			ReportCommonData.setAppVersionName(info.versionName);
			ReportCommonData.setPackageName(context.getPackageName());
			ReportCommonData.setCacheDir(context.getFilesDir().getAbsolutePath());
			
			ReportCommonData.setGuid(buildDeviceId());
			ReportCommonData.setDeviceInfo(String.format("%s %s", Build.MANUFACTURER, Build.MODEL));
			
			ReportCommonData.setLanguage(Locale.getDefault().getLanguage());
			ReportCommonData.setSysVersionName(Build.VERSION.RELEASE);
			ReportCommonData.setSysVersion(Build.VERSION.SDK_INT);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * 获取渠道号
	 */
	private static int getChannel(Context context) {
		// Stays 0 when the package lookup fails. getInt also yields 0 for a missing key.
		int channel = 0;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
														context.getPackageName(), PackageManager.GET_META_DATA);
			channel = info.metaData.getInt("CHANNEL_DENGTA");
			System.out.println("id:" + channel);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	/**
	 * 根据设备信息生成设备标识
	 */
	private static String buildDeviceId() {
		// "35" plus seven digits, each a field length mod 10. For example, a 7-char BOARD gives 7
		// and a 12-char MODEL gives 2.
		String id = "35" + 
				Build.BOARD.length() % 10 + 
				Build.BRAND.length() % 10 + 
				Build.CPU_ABI.length() % 10 + 
				Build.DEVICE.length() % 10 + 
				Build.MANUFACTURER.length() % 10 + 
				Build.MODEL.length() % 10 + 
				Build.PRODUCT.length() % 10;
		// Both parts are hashed into a UUID, so the id is stable per device. The literal "serial"
		// stands in when the field cannot be read reflectively.
		try {
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(id.hashCode(), serial.hashCode()).toString();
        } catch(Exception e) {
            return new UUID(id.hashCode(), "serial".hashCode()).toString();
        }
	}
	
	private ReportManager getManager() {
		if(!isLoaded()) {
			return null;
		}
		// One manager per client, created on the first report.
		if(manager == null) {
			manager = new ReportManager();
		}
		return manager;
	}
	
	/**
	 * 上报安装包
	 */
	public boolean report(PackageReportData pkg) {
		ReportManager mgr = getManager();
		if(mgr != null) {
			return mgr.report(pkg);
		}
		return false;
	}
	
	/**
	 * 上报按钮点击事件
	 */
	public boolean report(ButtonReportData button) {
		ReportManager mgr = getManager();
		if(mgr != null) {
			return mgr.report(button);
		}
		return false;
	}
	
	/**
	 * 上报键值对
	 */
	public boolean report(KeyValueReportData kv) {
		ReportManager mgr = getManager();
		if(mgr != null) {
			return mgr.report(kv);
		}
		return false;
	}
	
	/**
	 * 上报按钮点击
	 */
	public boolean reportEvent(String buttonKey) {
		return reportEvent(buttonKey, 1);
	}
	
	/**
	 * 上报按钮点击
	 */
	public boolean reportEvent(String buttonKey, int count) {
		// The native struct is freed only when this wrapper is finalized.
		ButtonReportData button = new ButtonReportData();
		button.setButtonKey(buttonKey);
		button.setButtonCount(count);
		return report(button);
	}
	
	/**
	 * 上报键值对
	 */
	public boolean reportKeyValue(String key, String value) {
		KeyValueReportData kv = new KeyValueReportData();
		kv.setKey(key);
		kv.setValue(value);
		return report(kv);
	}

}
