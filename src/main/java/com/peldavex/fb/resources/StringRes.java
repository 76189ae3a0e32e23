/*
 * Returns string resource ids, not the strings themselves, resolved by name through
 * ResourceHelper; the int still has to be turned into text, for example with Context.getString.
 */
package com.peldavex.fb.resources;

import android.content.Context;

public class StringRes {

	public static int getNotificationTickerText(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getString("peldavex_fb_notification_ticker_text");
	}

  /**
   * Looked up under the content_formatter_multiple_msg name; getNotificationSingleMsgFormat below
   * is its single_msg counterpart.
   */
  public static int getNotificationMultipleMsgFormat(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getString("peldavex_fb_notification_content_formatter_multiple_msg");
	}
	
	public static int getContactUpdateAtText(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getString("peldavex_fb_contact_update_at");
	}

  public static int getNotificationSingleMsgFormat(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getString("peldavex_fb_notification_content_formatter_single_msg");
	}
}
