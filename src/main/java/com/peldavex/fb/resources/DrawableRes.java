/*
 * Looks up drawable resource ids by name at runtime through ResourceHelper, with one static method
 * per background or icon, each needing a Context for the lookup.
 */
package com.peldavex.fb.resources;

import android.content.Context;

public class DrawableRes {

  public static int getReplyRightBackground(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getDrawable("peldavex_fb_reply_right_bg");
	}
	
	public static int getReplyLeftBackground(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getDrawable("peldavex_fb_reply_left_bg");
	}
	
	public static int getStatusbarIcon(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getDrawable("peldavex_fb_statusbar_icon");
	}
}
