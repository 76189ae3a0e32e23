/*
 * Resolves layout resource ids from their string names through ResourceHelper instead of
 * compile-time R constants, so each string must match a layout name in the host resources exactly.
 */
package com.peldavex.fb.resources;

import android.content.Context;

public class LayoutRes {
	
	public static int getActivityContact(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getLayout("peldavex_fb_activity_contact");
	}
	
	public static int getActivityConversation(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getLayout("peldavex_fb_activity_conversation");
	}
	
	public static int getListItem(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getLayout("peldavex_fb_list_item");
	}
	
	public static int getNewReplyAlertDialog(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getLayout("peldavex_fb_new_reply_alert_dialog");
	}
	
	/**
	 * Every layout name in this class uses the same peldavex_fb_ prefix, so a new layout getter
	 * should keep that prefix.
	 */
	public static int getListHeader(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getLayout("peldavex_fb_list_header");
	}
}
